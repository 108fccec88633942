/*
 * Data holder that links a film ID to a person ID, with a person type string and its own ID. The
 * links are plain strings, and no objects are resolved from them here.
 */
package unnamed;

public class ODataFilmPersonLink {

	public static final String Uri = "FilmPersonLinks";

	private String ID;

	public String getId() {
		return ID;
	}

	public void setId(String id) {
		this.ID = id;
	}

	private String PersonType;

	public String getPersonType() {
		return PersonType;
	}

	public void setPersonType(String personType) {
		this.PersonType = personType;
	}

	private String FilmId;

	public String getFilmId() {
		return FilmId;
	}

	public void setFilmId(String filmId) {
		FilmId = filmId;
	}

	private String PersonId;

	public String getPersonId() {
		return PersonId;
	}

	public void setPersonId(String personId) {
		PersonId = personId;
	}
}
