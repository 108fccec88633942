package unnamed;

public class MemberAccessRequest extends ClientRequest {
    /**
     * All three strings start null, and nothing checks them.
     */
    public String AccessToken;
    public String MemberId;
    public String UserSessionId;

    public MemberAccessRequest(String optionalClientClass, String optionalClientId) {
        super(optionalClientClass, optionalClientId);
    }
}
