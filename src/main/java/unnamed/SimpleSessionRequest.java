/*
 * Same shape as SessionRequest: client identity plus a user session id that starts as null.
 */
package unnamed;

public class SimpleSessionRequest extends ClientRequest {
    public String UserSessionId = null;

    public SimpleSessionRequest(String optionalClientClass, String optionalClientId) {
        super(optionalClientClass, optionalClientId);
    }
}
