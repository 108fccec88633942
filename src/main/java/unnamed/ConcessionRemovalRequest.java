/*
 * Request carrying concession removals for a user session. ReturnOrder is a Boolean, so it can
 * stay null.
 */
package unnamed;

public class ConcessionRemovalRequest extends ClientRequest {
    public String UserSessionId = null;

    public RemoveFromOrderModel[] ConcessionRemovals;

    public Boolean ReturnOrder;

    public ConcessionRemovalRequest(String optionalClientClass, String optionalClientId) {
        super(optionalClientClass, optionalClientId);
    }
}
