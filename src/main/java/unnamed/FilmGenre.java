/*
 * Data holder for a film genre with an ID, a name and a description, each reached through a plain
 * getter and setter pair that does no checking of its input.
 */
package unnamed;

public class FilmGenre {

	public static final String Uri = "FilmGenres";

	private String ID;

	public String getId() {
		return ID;
	}

	public void setId(String id) {
		this.ID = id;
	}

	private String Name;

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	private String Description;

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}
}
