/*
 * Records one session as a database row, linking a booking to a cinema, a film and a session time.
 * The class is marked deprecated. Booking, cinema and film are stored as foreign keys. The booking
 * column carries its own SQL definition, so deleting the booking row also deletes its sessions at
 * database level. equals and hashCode cover every field, including the generated id.
 */
package nz.co.garlerex.android.movie.abc.models.persistent;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

@Deprecated
public class Session
{
	/**
	 * Needed by the ORM to create rows before it fills the fields.
	 */
	public Session() { }

	public Session(final Booking booking, final Date sessionTime, final Cinema cinema, final Film film)
	{
		this.booking = booking;
		this.sessionTime = sessionTime;
		this.cinema = cinema;
		this.film = film;
	}
	/**
	 * Assigned by the database on insert, so a new object keeps 0 here until it is saved.
	 */
	@DatabaseField(generatedId = true)
	public int id;

	/**
	 * The explicit column definition adds ON DELETE CASCADE, which removes this row when the
	 * referenced booking row is deleted.
	 */
	@DatabaseField(canBeNull = false, foreign = true, columnDefinition = "INTEGER REFERENCES booking(id) ON DELETE CASCADE")
	public Booking booking;

	@DatabaseField
	public Date sessionTime;

	@DatabaseField(foreign = true, canBeNull = false)
	public Cinema cinema;

	@DatabaseField(foreign = true, canBeNull = false)
	public Film film;

	/**
	 * Foreign objects are compared with their own equals. Because id is part of the comparison, a
	 * saved copy and an unsaved copy of the same session are unequal.
	 */
	@Override
	public boolean equals(final Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof Session))
			return false;
		Session other = (Session) obj;
		if (booking == null)
		{
			if (other.booking != null)
				return false;
		}
		else if (!booking.equals(other.booking))
			return false;
		if (cinema == null)
		{
			if (other.cinema != null)
				return false;
		}
		else if (!cinema.equals(other.cinema))
			return false;
		if (film == null)
		{
			if (other.film != null)
				return false;
		}
		else if (!film.equals(other.film))
			return false;
		if (id != other.id)
			return false;
		if (sessionTime == null)
		{
			if (other.sessionTime != null)
				return false;
		}
		else if (!sessionTime.equals(other.sessionTime))
			return false;
		return true;
	}

	/**
	 * With every reference field null and id 0, the result is 31 to the fifth power, 28629151. The
	 * id is added unchanged.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((booking == null) ? 0 : booking.hashCode());
		result = prime * result + ((cinema == null) ? 0 : cinema.hashCode());
		result = prime * result + ((film == null) ? 0 : film.hashCode());
		result = prime * result + id;
		result = prime * result + ((sessionTime == null) ? 0 : sessionTime.hashCode());
		return result;
	}

}
