/*
 * Data holder for an attribute with an ID, sales channels, a short name, a description, a message
 * and two usage flags, plus an image path derived from the ID.
 */
package unnamed;

public class ODataAttribute {

	public static final String RECEIVED_NOTIFICATION = "attributeModelReceived";

	public static final String Uri = "Attributes";

	/**
	 * Relative path prefix, not a full URL; getCinemaImageReferencePath appends the ID directly
	 * after its trailing slash.
	 */
	private static final String IMAGE_CDN_URI = "/Image/Entity/AttributeIconGraphic/";

	private String ID;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	/**
	 * Example: ID "12" gives "/Image/Entity/AttributeIconGraphic/12". A null ID gives the prefix
	 * followed by the text null, because string concatenation prints null that way.
	 */
	public String getCinemaImageReferencePath() {
		return IMAGE_CDN_URI + getID();
	}

	private String SalesChannels;

	public String getSalesChannels() {
		return SalesChannels;
	}

	public void setSalesChannels(String salesChannels) {
		this.SalesChannels = salesChannels;
	}

	private String ShortName;

	public String getShortName() {
		return ShortName;
	}

	public void setShortName(String shortName) {
		this.ShortName = shortName;
	}

	private String Description;

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		this.Description = description;
	}

	private String Message;

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		this.Message = message;
	}

	/**
	 * Primitive booleans start out false, so an unset flag reads as false rather than null.
	 */
	private boolean IsUsedForConcepts;

	public boolean isUsedForConcepts() {
		return IsUsedForConcepts;
	}

	public void setUsedForConcepts(boolean isUsedForConcepts) {
		this.IsUsedForConcepts = isUsedForConcepts;
	}

	private boolean IsUsedForSessionAdvertising;

	public boolean isUsedForSessionAdvertising() {
		return IsUsedForSessionAdvertising;
	}

	public void setUsedForSessionAdvertising(boolean isUsedForSessionAdvertising) {
		this.IsUsedForSessionAdvertising = isUsedForSessionAdvertising;
	}
}
