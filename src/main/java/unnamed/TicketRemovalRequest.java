/*
 * Client request carrying TicketRemovals selections for a user session. The array starts as null
 * and ReturnOrder as false.
 */
package unnamed;

public class TicketRemovalRequest extends ClientRequest {
    public String UserSessionId = null;

    public SessionTicketSelection[] TicketRemovals = null;

    public boolean ReturnOrder;

    public TicketRemovalRequest(String optionalClientClass, String optionalClientId) {
        super(optionalClientClass, optionalClientId);
    }
}
