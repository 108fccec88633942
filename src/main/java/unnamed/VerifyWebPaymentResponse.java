package unnamed;

/**
 * Result of a web payment. A payment that is neither successful nor pending has failed.
 */
public class VerifyWebPaymentResponse {
    public boolean Success;
    public boolean Pending;
    public String BankReference = null;
    /**
     * The masked number of the card paid with.
     */
    public String CardNo = null;

    public boolean isSuccess() {
        return Success;
    }

    public boolean isPending() {
        return Pending;
    }

    public String getBankReference() {
        return BankReference;
    }

    public String getCardNo() {
        return CardNo;
    }
}
