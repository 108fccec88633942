/*
 * Request to add concessions to a user session's order at a cinema. ProcessOrderValue starts as
 * true, while ReturnOrder defaults to false.
 */
package unnamed;

public class ConcessionOrderRequest extends ClientRequest {
    public String UserSessionId = null;

    public String CinemaId = null;

    public AddToOrderModel[] Concessions = null;

    public boolean ProcessOrderValue = true;

    public boolean ReturnOrder;

    public ConcessionOrderRequest(String optionalClientClass, String optionalClientId) {
        super(optionalClientClass, optionalClientId);
    }
}
