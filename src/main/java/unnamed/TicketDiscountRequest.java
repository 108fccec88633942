/*
 * Client request carrying ticket discounts for a user session. The constructor sets ReturnOrder to
 * false, which is already its default.
 */
package unnamed;

public class TicketDiscountRequest extends ClientRequest {

    public String UserSessionId;
    public ItemDiscount[] TicketDiscounts;
    public boolean ReturnOrder;

    public TicketDiscountRequest(String optionalClientClass, String optionalClientId) {
        super(optionalClientClass, optionalClientId);
        ReturnOrder = false;
    }
}
