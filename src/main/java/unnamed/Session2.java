/*
 * Holds one session's id, start instant, price group, seating flag, category text, and concept and
 * attribute lists, all taken from a SessionBuilder. Equality and hashing use the id, and ordering
 * is by start instant.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import org.joda.time.DateTime;

public final class Session2 implements Serializable, Comparable<Session2>
{
    private final String mId;
    private final long mDate;
    private final GroupId mPriceGroup;
    private final boolean mAllocatedSeating;
    private final ArrayList<Object> concepts;
    private final ArrayList<Object> attributes;
    private final String mCategoryString;

    private static final long serialVersionUID = 2255148696180368391L;


    private Session2(SessionBuilder builder)
    {
        mId = builder.id;
        // Only the epoch millis are kept, so the zone of the builder's date is dropped. A null
        // date throws NullPointerException.
        mDate = builder.date.toDate().getTime();
        mPriceGroup = builder.priceGroup;
        mAllocatedSeating = builder.allocatedSeating;
        // The lists are stored by reference, so later changes made through the builder or the
        // getters show up here.
        concepts = builder.concepts;
        attributes = builder.attributes;
        mCategoryString = builder.categoryString;
    }

    @Override
    public int compareTo(Session2 another)
    {
        // Sessions that start at the same instant compare as 0, whatever their ids are.
        return getDate().compareTo(another.getDate());
    }

    @Override
    public boolean equals(Object o)
    {
        return (o instanceof Session2) ? ((Session2)o).getSessionId().equals(this.getSessionId()) : false;
    }

    public ArrayList<Object> getAttributes()
    {
        return attributes;
    }

    public String getCategoryString()
    {
        return mCategoryString;
    }

    public ArrayList<Object> getConcepts()
    {
        return concepts;
    }

    /**
     * Returns a new DateTime on every call, built from the stored long.
     */
    public DateTime getDate()
    {
        // new DateTime(long) uses the default zone, so the instant may be shown in a different
        // zone from the one originally given.
        return new DateTime(mDate);
    }

    public GroupId getPriceGroup()
    {
        return mPriceGroup;
    }

    public String getSessionId()
    {
        return mId;
    }

    public boolean getmAllocatedSeating()
    {
        return mAllocatedSeating;
    }

    @Override
    public int hashCode()
    {
        return getSessionId().hashCode();
    }

    @Override
    public String toString()
    {
        return getClass().getSimpleName() + "{" + getDate() + "}";
    }
}
