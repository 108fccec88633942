package unnamed;

public class LoyaltyPreferencesRequest extends LoyaltyMemberRequest {

    /**
     * Inherits a UserSessionId that defaults to an empty string. This flag defaults to false.
     */
    public boolean UpdatePreferences;

    public LoyaltyPreferencesRequest(String optionalClientClass, String optionalClientId) {
        super(optionalClientClass, optionalClientId);
    }
}
