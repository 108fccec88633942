package unnamed;

public class SiteGroupCinema {
    public String ID;
    /**
     * Back-reference fixed at construction. A null group is accepted.
     */
    final SiteGroup2 siteGroup;

    public SiteGroupCinema(SiteGroup2 siteGroup) {
        this.siteGroup = siteGroup;
    }
}
