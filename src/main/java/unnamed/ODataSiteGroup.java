/*
 * A named site group and its cinemas; Uri is a static string constant.
 */
package unnamed;

public class ODataSiteGroup {
    public static final String Uri = "SiteGroups";
    public SiteGroupCinema[] Cinemas;
    public String ID;
    public String Name;
}
