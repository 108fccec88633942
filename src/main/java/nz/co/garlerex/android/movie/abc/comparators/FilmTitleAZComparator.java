/*
 * Orders films by title in ascending, case-sensitive String order; a null title on either side
 * throws a NullPointerException.
 */
package nz.co.garlerex.android.movie.abc.comparators;

import java.util.Comparator;

import nz.co.garlerex.android.movie.abc.models.Film;

public class FilmTitleAZComparator implements Comparator<Film> {
    @Override
    public int compare(Film lhs, Film rhs) {
        return lhs.getTitle().compareTo(rhs.getTitle());
    }
}
