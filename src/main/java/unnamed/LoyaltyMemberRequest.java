package unnamed;

public class LoyaltyMemberRequest extends ClientRequest {
    /**
     * Defaults to an empty string, not null like UserSessionId in the other requests.
     */
    public String UserSessionId = "";

    public Member LoyaltyMember;

    public LoyaltyMemberRequest(String optionalClientClass, String optionalClientId) {
        super(optionalClientClass, optionalClientId);
    }
}
