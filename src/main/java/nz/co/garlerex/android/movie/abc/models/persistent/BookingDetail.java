/*
 * ORMLite row keyed by a caller-supplied string id. Both of its timestamps start at the moment the
 * object is created.
 */
package nz.co.garlerex.android.movie.abc.models.persistent;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import org.joda.time.DateTime;

public class BookingDetail {

    /**
     * The id is not generated, so it must be set before the row is saved; canBeNull rejects null.
     */
    @DatabaseField(id = true, canBeNull = false)
    public String id;

    @DatabaseField
    public String jsonData;

    @DatabaseField
    public int vistaTransactionId;

    @DatabaseField(canBeNull = false, dataType = DataType.DATE_TIME)
    public DateTime createdOn = new DateTime();

    /**
     * Starts as the same immutable Joda instance as createdOn.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.DATE_TIME)
    public DateTime modifiedOn = createdOn;

    @DatabaseField
    public String loyaltyMemberId;

    @DatabaseField
    public int bookingSource;
}
