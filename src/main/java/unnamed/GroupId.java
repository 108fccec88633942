/*
 * Wraps a non-empty group id string with value equality, so two instances holding the same text
 * are equal and hash alike.
 */
package unnamed;

import java.io.Serializable;

public final class GroupId implements Serializable
{
    private final String mId;

    private static final long serialVersionUID = -6191946058040067084L;

    private GroupId(String id)
    {
        // Null is rejected with NullPointerException and an empty string with
        // IllegalArgumentException. Every instance built through create therefore holds a
        // non-empty id.
        if (id == null)
        {
            throw new NullPointerException("id");
        }

        if (id.equals(""))
        {
            throw new IllegalArgumentException("id");
        }

        mId = id;
    }

    public static GroupId create(String id)
    {
        return new GroupId(id);
    }

    @Override
    public boolean equals(Object o)
    {
        return (o instanceof GroupId) ? ((GroupId)o).getGroupId().equals(this.getGroupId()) : false;
    }

    public String getGroupId()
    {
        return mId;
    }

    @Override
    public int hashCode()
    {
        return getGroupId().hashCode();
    }

    @Override
    public String toString()
    {
        return getClass().getSimpleName() + "{" + getGroupId() + "}";
    }
}
