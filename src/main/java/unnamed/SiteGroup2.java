package unnamed;

public class SiteGroup2 {
    /**
     * Static constant, kept out of each instance's fields.
     */
    public static final String Uri = "SiteGroups";
    public SiteGroupCinema[] Cinemas;
    public String ID;
    public String Name;
}
