/*
 * Holds one cinema's id, name, address, location and display details, copied once from a
 * CinemaBuilder whose id and name must be non-empty. Equality needs both the id and the name to
 * match, while hashCode uses only the id. This stays consistent because equal cinemas always share
 * an id. Sorting is by name, and logAll writes the fields to DebugLog one labelled entry at a
 * time.
 */
package unnamed;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashSet;

public final class Cinema2 implements Serializable, Comparable<Cinema2>
{
    private static final long serialVersionUID = -7963968797938628041L;

    private final String mId;
    private final String mName;
    private final String mAlternateName;
    private final String mAddress1;
    private final String mAddress2;
    private final String mCity;
    private String mLat;
    private String mLon;
    private String mDescription;
    private String mDisplayGroup;
    private String mTimezoneOffset;
    private String mDisplayImage;
    private String mCurrencyCode;

    /**
     * The constructor leaves these public sets empty and callers fill them directly. They play no
     * part in equality, hashing or ordering.
     */
    public HashSet<Object> concepts = new HashSet<>();
    public HashSet<Object> attributes = new HashSet<>();

    /**
     * The constructor is package-private, so instances come from code in this package. It reads
     * the builder's values once and keeps no reference to the builder.
     */
    Cinema2(CinemaBuilder builder)
    {
        mId = builder.id;

        // TextUtils.isEmpty treats null and zero-length text alike, so either case throws
        // IllegalStateException with the field name as its message. The name is checked only after
        // the id passes.
        if (TextUtils.isEmpty(mId))
        {
            throw new IllegalStateException("id");
        }

        mName = builder.name;

        if (TextUtils.isEmpty(mName))
        {
            throw new IllegalStateException("name");
        }

        mAlternateName = builder.alternateName;
        mAddress1 = builder.address1;
        mAddress2 = builder.address2;
        mCity = builder.city;
        mLat = builder.lat;
        mLon = builder.lon;
        mDescription = builder.description;
        mDisplayGroup = builder.displayGroup;
        mTimezoneOffset = builder.timezoneOffset;
        mDisplayImage = builder.displayImage;
        mCurrencyCode = builder.currencyCode;
    }

    @Override
    public int compareTo(Cinema2 another)
    {
        // This is a case-sensitive String comparison, so "Zeta" sorts before "alpha" because
        // uppercase letters have lower code points.
        return getName().compareTo(another.getName());
    }

    @Override
    public boolean equals(Object o)
    {
        // A null argument or one that is not a Cinema2 fails the instanceof test and gives false.
        return (o instanceof Cinema2) ? (((Cinema2)o).getCinemaId().equals(this.getCinemaId()) && ((Cinema2)o).getName().equals(this.getName())) : false;

    }

    public String getAddress1()
    {
        return mAddress1;
    }

    public String getAddress2()
    {
        return mAddress2;
    }

    public String getCinemaId()
    {
        return mId;
    }

    public String getCity()
    {
        return mCity;
    }

    public String getCurrencyCode()
    {
        return mCurrencyCode;
    }

    public String getName()
    {
        return mName;
    }

    public String getmDescription()
    {
        return mDescription;
    }

    public String getmDisplayGroup()
    {
        return mDisplayGroup;
    }

    public String getmDisplayImage()
    {
        return mDisplayImage;
    }

    /**
     * Returns the same field as getCinemaId.
     */
    public String getmId()
    {
        return mId;
    }

    public String getmLat()
    {
        return mLat;
    }

    public String getmLon()
    {
        return mLon;
    }


    @Override
    public int hashCode()
    {
        // Hashing on the id alone is enough, because equals requires matching ids.
        return getCinemaId().hashCode();
    }

    public void logAll()
    {
        // Each value is prefixed with a space and passed through StringUtils2.nullToEmpty before
        // it is logged.
        DebugLog.log("Cinema Id", " " + StringUtils2.nullToEmpty(this.mId));
        DebugLog.log("Cinema Name", " " + StringUtils2.nullToEmpty(this.mName));
        DebugLog.log("Cinema Alternate Name", " " + StringUtils2.nullToEmpty(this.mAlternateName));
        DebugLog.log("Cinema Address Line 1", " " + StringUtils2.nullToEmpty(this.mAddress1));
        DebugLog.log("Cinema Address Line 2", " " + StringUtils2.nullToEmpty(this.mAddress2));
        DebugLog.log("Cinema City", " " + StringUtils2.nullToEmpty(this.mCity));
        DebugLog.log("Cinema Latitude", " " + StringUtils2.nullToEmpty(this.mLat));
        DebugLog.log("Cinema Longitude", " " + StringUtils2.nullToEmpty(this.mLon));
        DebugLog.log("Cinema Description", " " + StringUtils2.nullToEmpty(this.mDescription));
        DebugLog.log("Cinema Display Group", " " + StringUtils2.nullToEmpty(this.mDisplayGroup));
        DebugLog.log("Cinema Timezone Offset", " " + StringUtils2.nullToEmpty(this.mTimezoneOffset));
        DebugLog.log("Cinema Display Image", " " + StringUtils2.nullToEmpty(this.mDisplayImage));
        // A blank pair is logged after the fields, separating this cinema's entries from whatever
        // is logged next.
        DebugLog.log(" ", " ");

    }

    @Override
    public String toString()
    {
        // Shows only the simple class name and the cinema name, for example Cinema2{Downtown}.
        return getClass().getSimpleName() + "{" + getName() + "}";
    }
}
