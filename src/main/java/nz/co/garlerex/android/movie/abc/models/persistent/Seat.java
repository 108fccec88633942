package nz.co.garlerex.android.movie.abc.models.persistent;

import com.j256.ormlite.field.DatabaseField;

/**
 * ORMLite table row of the old booking store; the app creates the table but keeps no rows in it.
 */
@Deprecated
public class Seat
{
	@DatabaseField(generatedId = true)
	public int id;
}
