package nz.co.garlerex.android.movie.abc.comparators;

import java.util.Comparator;

import nz.co.garlerex.android.movie.abc.models.Attribute;

public class AttributeDescriptionComparator implements Comparator<Attribute> {
    @Override
    public int compare(Attribute lhs, Attribute rhs) {
        // Descriptions must be non-null. The ordering is case-sensitive.
        return lhs.getDescription().compareTo(rhs.getDescription());
    }
}
