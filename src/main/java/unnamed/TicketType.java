/*
 * Holds one ticket type's id, name, area category, per-order limit, and complementary, loyalty and
 * redemption flags, copied from a TicketTypeBuilder. The id and name are required to be non-empty.
 * Equality and hashing use the id, and ordering uses the name.
 */
package unnamed;

import android.text.TextUtils;

import java.io.Serializable;

public final class TicketType implements Serializable, Comparable<TicketType>
{
    private static final long serialVersionUID = 7007339142734153189L;

    /**
     * TicketTypeBuilder starts maxLimitPerOrder at this value, so an unset limit reads as -1.
     */
    public static final int NO_LIMIT = -1;

    private final String mId;
    private final String mName;
    private final int mAreaCategoryId;
    private final int mMaxLimitPerOrder;
    private boolean mIsComplementary;
    private boolean mIsLoyaltyOnly;
    private boolean mIsRedemption;

    private TicketType(TicketTypeBuilder builder)
    {
        mId = builder.id;

        // A null or empty id or name throws IllegalStateException naming the field. The id is
        // checked first.
        if (TextUtils.isEmpty(mId))
        {
            throw new IllegalStateException("id");
        }

        mName = builder.name;

        if (TextUtils.isEmpty(mName))
        {
            throw new IllegalStateException("name");
        }

        mAreaCategoryId = builder.areaCategoryId;
        mMaxLimitPerOrder = builder.maxLimitPerOrder;
        mIsComplementary = builder.isComplementary;
        mIsLoyaltyOnly = builder.isLoyaltyOnly;
        mIsRedemption = builder.isRedemption;
    }

    @Override
    public int compareTo(TicketType another)
    {
        // This is a case-sensitive name ordering, so different ids with the same name compare as
        // 0.
        return getName().compareTo(another.getName());
    }

    @Override
    public boolean equals(Object o)
    {
        return (o instanceof TicketType) ? ((TicketType)o).getTicketTypeId().equals(this.getTicketTypeId()) : false;
    }

    public int getMaxLimitPerOrder()
    {
        // This may return NO_LIMIT (-1), so check for that value before using the result as a
        // count.
        return mMaxLimitPerOrder;
    }

    public String getName()
    {
        return mName;
    }

    public String getTicketTypeId()
    {
        return mId;
    }

    public int getmAreaCategoryId()
    {
        return mAreaCategoryId;
    }

    @Override
    public int hashCode()
    {
        return getTicketTypeId().hashCode();
    }

    public boolean isComplementary()
    {
        return mIsComplementary;
    }

    public boolean isLoyaltyOnly()
    {
        return mIsLoyaltyOnly;
    }

    public boolean isRedemption()
    {
        return mIsRedemption;
    }

    @Override
    public String toString()
    {
        return getClass().getSimpleName() + "{" + getName() + "}";
    }
}
