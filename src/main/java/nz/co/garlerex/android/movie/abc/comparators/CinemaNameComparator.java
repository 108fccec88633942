/*
 * Orders cinemas by name in String natural order, putting a null cinema or a null name first.
 */
package nz.co.garlerex.android.movie.abc.comparators;

import java.util.Comparator;

import nz.co.garlerex.android.movie.abc.models.Cinema;

public class CinemaNameComparator implements Comparator<Cinema> {
    private boolean cinemaOrNameIsNull(Cinema cinema) {
        return (cinema == null) || cinema.getName() == null;
    }

    @Override
    public int compare(Cinema first, Cinema second) {
        // Two entries that both lack a name tie, so the order stays consistent when neither can be
        // compared by name.
        if (cinemaOrNameIsNull(first) && cinemaOrNameIsNull(second)) {
            return 0;
        } else if (cinemaOrNameIsNull(first)) {
            return -1;
        } else if (cinemaOrNameIsNull(second)) {
            return 1;
        }
        return first.getName().compareTo(second.getName());
    }
}
