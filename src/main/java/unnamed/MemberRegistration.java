package unnamed;

/**
 * Fields default to empty strings rather than null.
 */
public class MemberRegistration {
    public String Email = "";

    public String UserName = "";

    public String CardNumber = "";

    public String SalesChannel = "";

    public String ClubId = "";
}
