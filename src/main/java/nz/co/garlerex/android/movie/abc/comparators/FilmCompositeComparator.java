package nz.co.garlerex.android.movie.abc.comparators;

import java.util.ArrayList;
import java.util.Comparator;

import nz.co.garlerex.android.movie.abc.models.Film;

/**
 * Applies a list of comparators in sequence; the first non-zero result decides,
 * so films can be compared in a hierarchical manner.
 */
public class FilmCompositeComparator extends ArrayList<Comparator<Film>> implements Comparator<Film> {
    /**
     * With an empty list every pair compares equal, so a stable sort keeps the input order.
     */
    @Override
    public int compare(Film lhs, Film rhs) {
        int compared;

        // Comparators run in insertion order, so the primary key must be added first.
        for(Comparator<Film> comp : this){
            compared = comp.compare(lhs, rhs);

            if(compared != 0)
                return compared;
        }
        return 0; //all comparators returned 0
    }
}
