/*
 * Base model for items identified by an ID, with a name and an alternate name. When ID is set,
 * equality and hashing compare all three values; when it is null, they fall back to object
 * identity.
 */
package unnamed;

/**
 * A model representing an item with an ID, Name and NameAlt
 */
public abstract class NamedItem {

    public String ID;
    public String Name;
    public String NameAlt;

    @Override
    public boolean equals(Object o) {
        boolean result = false;

        if (o != null) {
            if (super.equals(o)) {
                result = true;
            } else if (o instanceof NamedItem) {
                NamedItem otherItem = (NamedItem)o;

                // A null ID makes the item equal only to itself, even against another null-ID item
                // with the same names. Names compare null-safely, so null matches null. Items of
                // different subclasses with equal values count as equal.
                if (ID != null
                        && ID.equals(otherItem.ID)
                        &&  (Name != null ? Name.equals(otherItem.Name) : otherItem.Name == null || otherItem.Name.equals(Name))
                        &&  (NameAlt != null ? NameAlt.equals(otherItem.NameAlt) : otherItem.NameAlt == null || otherItem.NameAlt.equals(NameAlt))) {
                    result = true;
                }
            }
        }

        return result;
    }

    @Override
    public int hashCode() {
        int result = 0;

        if (ID != null) {

            // The hash mixes ID, Name and NameAlt, the same values equals compares, so equal items
            // hash alike; without an ID the identity hash matches identity equality.
            result = 31 + ID.hashCode();

            result = 31 * result + (Name == null ? 0 : Name.hashCode());
            result = 31 * result + (NameAlt != null ? NameAlt.hashCode() : 0);
        } else {
            result = super.hashCode();
        }
        
        return result;
    }

    @Override
    public String toString() {
        // Returns Name, which may be null.
        return Name;
    }
}
