/*
 * Base of the client request types here. It fixes the client name to Android and keeps the given
 * class and id, and all three fields are final.
 */
package unnamed;

public class ClientRequest {
    public final String OptionalClientName;
    public final String OptionalClientClass;
    public final String OptionalClientId;

    public ClientRequest(String optionalClientClass, String optionalClientId) {
        OptionalClientName = "Android";
        OptionalClientClass = optionalClientClass;
        OptionalClientId = optionalClientId;
    }
}
