/*
 * Orders films by ascending display sequence.
 */
package nz.co.garlerex.android.movie.abc.comparators;

import java.util.Comparator;

import nz.co.garlerex.android.movie.abc.models.Film;

public class FilmSequenceComparator implements Comparator<Film> {
    @Override
    public int compare(Film lhs, Film rhs) {
        Integer firstSequence = lhs.getDisplaySequence();
        Integer secondSequence = rhs.getDisplaySequence();

        // A null sequence becomes 0, so an unsequenced film sorts with sequence 0 and before any
        // positive sequence; for example, null against 3 returns -1.
        if (firstSequence == null) {
            firstSequence = 0;
        }
        if (secondSequence == null) {
            secondSequence = 0;
        }
        return firstSequence.compareTo(secondSequence);
    }
}
