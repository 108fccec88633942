/*
 * Reverses the title order by swapping the operands of compareTo; a null title on either side
 * throws a NullPointerException.
 */
package nz.co.garlerex.android.movie.abc.comparators;

import java.util.Comparator;

import nz.co.garlerex.android.movie.abc.models.Film;

public class FilmTitleZAComparator implements Comparator<Film> {
    @Override
    public int compare(Film lhs, Film rhs) {
        return rhs.getTitle().compareTo(lhs.getTitle());
    }
}
