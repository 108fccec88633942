/*
 * Data holder for a person with an ID, a first and last name, an actor flag and a details URL
 * string, each exposed through a getter and setter that stores or returns the value unchanged.
 */
package unnamed;

public class ODataPerson {

	public static final String Uri = "Persons";

	private String ID;

	public String getId() {
		return ID;
	}

	public void setId(String id) {
		this.ID = id;
	}

	private String FirstName;

	public String getFirstName() {
		return FirstName;
	}

	public void setFirstName(String firstName) {
		this.FirstName = firstName;
	}

	private String LastName;

	public String getLastName() {
		return LastName;
	}

	public void setLastName(String lastName) {
		this.LastName = lastName;
	}

	/**
	 * Primitive flag, so it reads false until set; its accessors are named isActor and setActor.
	 */
	private boolean IsActor;

	public boolean isActor() {
		return IsActor;
	}

	public void setActor(boolean isActor) {
		this.IsActor = isActor;
	}

	private String UrlToDetails;

	public String getUrlToDetails() {
		return UrlToDetails;
	}

	public void setUrlToDetails(String urlToDetails) {
		UrlToDetails = urlToDetails;
	}
}
