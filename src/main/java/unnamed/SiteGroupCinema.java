/*
 * A cinema id linked to the site group passed to the constructor, held in a final field that
 * cannot be reassigned.
 */
package unnamed;

public class SiteGroupCinema {
    public String ID;
    final ODataSiteGroup siteGroup;

    public SiteGroupCinema(ODataSiteGroup siteGroup) {
        this.siteGroup = siteGroup;
    }
}
