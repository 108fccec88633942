/*
 * Data holder for an advertising profile with an ID, a description, a Hopk value and a mobile
 * flag, each reached through a getter and setter pair that does no validation.
 */
package unnamed;

public class AdvertisingProfile {

	public static final String Uri = "AdvertisingProfiles";

	private String ID;

    public String getId() {
        return ID;
    }

    public void setId(String id) {
        this.ID = id;
    }

	private String Description;

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

	private String Hopk;

    public String getHopk() {
        return Hopk;
    }

    public void setHopk(String hopk) {
        this.Hopk = hopk;
    }

    /**
     * Boxed Boolean, so the flag can be null when it was never set, apart from true or false.
     */
    private Boolean IsForMobile;

    public Boolean getIsForMobile() {
        return IsForMobile;
    }

    public void setIsForMobile(Boolean isForMobile) {
        IsForMobile = isForMobile;
    }
}
