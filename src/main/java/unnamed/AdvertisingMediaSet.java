/*
 * Serializable data holder for an advertising media set. It pairs an ID and a Hopk value with a
 * URL string and the ID of an advertising profile, and each private field has a getter and setter
 * that store or return the value without checks.
 */
package unnamed;

import java.io.Serializable;

public class AdvertisingMediaSet implements Serializable {

	public static final String Uri = "AdvertisingMediaSets";

	private String ID;

    public String getId() {
        return ID;
    }

    public void setId(String id) {
        this.ID = id;
    }

	private String Hopk;

    public String getHopk() {
        return Hopk;
    }

    public void setHopk(String hopk) {
        this.Hopk = hopk;
    }

	private String URL;

    public String getUrl() {
        return URL;
    }

    public void setUrl(String url) {
        URL = url;
    }

	private String AdvertisingProfileId;

    public String getAdvertisingProfileId() {
        return AdvertisingProfileId;
    }

    /**
     * Holds the profile ID as a plain string; no code here resolves it to an AdvertisingProfile
     * object.
     */
    public void setAdvertisingProfileId(String advertisingProfileId) {
        AdvertisingProfileId = advertisingProfileId;
    }
}
