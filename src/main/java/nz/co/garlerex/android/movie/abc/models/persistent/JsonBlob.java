/*
 * Stores an object as a JSON string in a database row. The key joins the object's type name and
 * id, so objects of different types can share an id. Type and id are also kept in indexed columns
 * for lookup, and both timestamps are set when the instance is created.
 */
package nz.co.garlerex.android.movie.abc.models.persistent;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import org.joda.time.DateTime;

public class JsonBlob
{
	@DatabaseField(id = true, canBeNull = false)
	public String id;

	/**
	 * Keys by the class's fully qualified name, which is the same form the Object overload
	 * produces for an instance of exactly that class.
	 */
	public static <T> String generateId(Class<T> clazz, String objectId)
	{
		return generateId(clazz.getName(), objectId);
	}

	/**
	 * Uses the runtime class of obj, so a subclass instance gives a different key than its
	 * declared type would. obj must not be null.
	 */
	public static String generateId(Object obj, String objectId)
	{
		return generateId(obj.getClass().getName(), objectId);
	}

	/**
	 * Builds the primary key as "type:id". For example, the Film class with object id "42" gives
	 * "nz.co.garlerex.android.movie.abc.models.Film:42".
	 */
	public static String generateId(String objectType, String objectId)
	{
		return String.format("%s:%s", objectType, objectId);
	}

	@DatabaseField(index = true, canBeNull = false)
	public String objectId;

	@DatabaseField(index = true, canBeNull = false)
	public String objectType;

	@DatabaseField()
	public String json;

	@DatabaseField(canBeNull = false)
	public DateTime createdOn = new DateTime();

	/**
	 * Starts as the same instant as createdOn. Joda DateTime is immutable, so the two fields
	 * change independently only by reassignment.
	 */
	@DatabaseField(canBeNull = false, dataType = DataType.DATE_TIME)
	public DateTime modifiedOn = createdOn;
}
