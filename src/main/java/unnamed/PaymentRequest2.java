/*
 * Payment request for a user session's order. It carries a single PaymentInfo, a
 * PaymentInfoCollection, customer contact details and print options.
 */
package unnamed;

public class PaymentRequest2 extends ClientRequest {

    public String UserSessionId = null;

    public PaymentDetails PaymentInfo = null;

    public PaymentDetails[] PaymentInfoCollection = null;

    public String CustomerName = null;

    public String CustomerPhone = null;

    public String CustomerEmail = null;

    public String CustomerZipCode = null;

    /**
     * Defaults: no payment performed, print stream returned but not generated, print type 0, not
     * an unpaid booking, and member balances not returned.
     */
    public boolean PerformPayment = false;

    public boolean ReturnPrintStream = true;

    public boolean GeneratePrintStream = false;

    public int PrintStreamType = 0;

    public String PrintTemplateName = null;

    public boolean UnpaidBooking = false;

    public String OptionalMemberId = null;

    public boolean OptionalReturnMemberBalances = false;

    public PaymentRequest2(String optionalClientClass, String optionalClientId) {
        super(optionalClientClass, optionalClientId);
    }
}
