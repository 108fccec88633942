package nz.co.garlerex.android.movie.abc.comparators;

import java.util.Comparator;

import nz.co.garlerex.android.movie.abc.models.Session;

public class SessionShowTimeComparator implements Comparator<Session> {
    @Override
    public int compare(Session lhs, Session rhs) {
        // Showtimes must be non-null. Earlier showtimes sort first.
        return lhs.getShowtime().compareTo(rhs.getShowtime());
    }
}
