/*
 * Client request that carries only a user session id, which starts as null.
 */
package unnamed;

public class CustomerSessionRequest extends ClientRequest {
    public String UserSessionId = null;

    public CustomerSessionRequest(String optionalClientClass, String optionalClientId) {
        super(optionalClientClass, optionalClientId);
    }
}
