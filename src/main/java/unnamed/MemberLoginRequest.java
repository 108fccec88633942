package unnamed;

public class MemberLoginRequest extends ClientRequest {

    /**
     * Every identifier starts null. Both boolean flags default to false, so neither the member nor
     * advance booking is requested unless set.
     */
    public String UserSessionId = null;

    public String MemberLogin = null;

    public String MemberPassword = null;

    public String MemberId = null;

    public String MemberCardNumber = null;

    public String MemberEmail = null;

    public String ClubId = null;

    public boolean IncludeAdvanceBooking;

    public boolean ReturnMember;

    public MemberLoginRequest(String optionalClientClass, String optionalClientId) {
        super(optionalClientClass, optionalClientId);
    }
}
