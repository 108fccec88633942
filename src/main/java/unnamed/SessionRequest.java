/*
 * Client request holding just a user session id, which is null until set.
 */
package unnamed;

public class SessionRequest extends ClientRequest {
    public String UserSessionId = null;

    public SessionRequest(String optionalClientClass, String optionalClientId) {
        super(optionalClientClass, optionalClientId);
    }
}
