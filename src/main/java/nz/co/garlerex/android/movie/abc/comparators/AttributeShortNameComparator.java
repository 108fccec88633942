package nz.co.garlerex.android.movie.abc.comparators;

import java.util.Comparator;

import nz.co.garlerex.android.movie.abc.models.Attribute;

public class AttributeShortNameComparator implements Comparator<Attribute> {
    @Override
    public int compare(Attribute lhs, Attribute rhs) {
        // Short names must be non-null. The ordering is case-sensitive.
        return lhs.getShortName().compareTo(rhs.getShortName());
    }
}
