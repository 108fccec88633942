/*
 * Stores a film as a database row mapped by ORMLite. It copies the display fields from the
 * in-memory film model and pairs them with an image URL. The no-argument constructor lets the ORM
 * create an instance before it fills the public fields. equals and hashCode both cover all seven
 * columns, so two rows are equal only when every stored value matches.
 */
package nz.co.garlerex.android.movie.abc.models.persistent;

import com.j256.ormlite.field.DatabaseField;

public class Film
{
	public Film()
	{
	}

	/**
	 * Copies the id, title, both rating fields, synopsis and run time from the model film. The
	 * image URL comes from the argument rather than the model.
	 */
	public Film(final nz.co.garlerex.android.movie.abc.models.Film film, final String imageUrl)
	{
		this.id = film.getID();
		this.title = film.getTitle();
		this.rating = film.getRating();
		this.ratingDescription = film.getRatingDescription();
		this.synopsis = film.getSynopsis();
		this.runTime = film.getRunTime();
		this.imageUrl = imageUrl;
	}

	/**
	 * Primary key, taken from the model film's ID rather than generated. Saving two films with the
	 * same model ID therefore targets one row.
	 */
	@DatabaseField(id = true)
	public String id;

	@DatabaseField
	public String title;

	@DatabaseField
	public String rating;

	@DatabaseField
	public String ratingDescription;

	@DatabaseField
	public String synopsis;

	@DatabaseField
	public int runTime;

	@DatabaseField
	public String imageUrl;

	/**
	 * A null field matches only another null, and run time is compared as a number. Any differing
	 * column makes the rows unequal, even when the ids are the same.
	 */
	@Override
	public boolean equals(final Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof Film))
			return false;
		Film other = (Film) obj;
		if (id == null)
		{
			if (other.id != null)
				return false;
		}
		else if (!id.equals(other.id))
			return false;
		if (imageUrl == null)
		{
			if (other.imageUrl != null)
				return false;
		}
		else if (!imageUrl.equals(other.imageUrl))
			return false;
		if (rating == null)
		{
			if (other.rating != null)
				return false;
		}
		else if (!rating.equals(other.rating))
			return false;
		if (ratingDescription == null)
		{
			if (other.ratingDescription != null)
				return false;
		}
		else if (!ratingDescription.equals(other.ratingDescription))
			return false;
		if (runTime != other.runTime)
			return false;
		if (synopsis == null)
		{
			if (other.synopsis != null)
				return false;
		}
		else if (!synopsis.equals(other.synopsis))
			return false;
		if (title == null)
		{
			if (other.title != null)
				return false;
		}
		else if (!title.equals(other.title))
			return false;
		return true;
	}

	/**
	 * Uses the same seven fields as equals, so equal films hash alike. Each step multiplies by 31
	 * and adds the field's hash, with null counting as 0, and int overflow wraps around.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + ((imageUrl == null) ? 0 : imageUrl.hashCode());
		result = prime * result + ((rating == null) ? 0 : rating.hashCode());
		result = prime * result + ((ratingDescription == null) ? 0 : ratingDescription.hashCode());
		result = prime * result + runTime;
		result = prime * result + ((synopsis == null) ? 0 : synopsis.hashCode());
		result = prime * result + ((title == null) ? 0 : title.hashCode());
		return result;
	}
}
