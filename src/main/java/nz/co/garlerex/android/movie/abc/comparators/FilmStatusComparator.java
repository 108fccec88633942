/*
 * Puts films with COMING_SOON status after all other films and treats every other pair as equal,
 * so it only splits films into two groups.
 */
package nz.co.garlerex.android.movie.abc.comparators;

import java.util.Comparator;

import nz.co.garlerex.android.movie.abc.models.Film;
import nz.co.garlerex.android.movie.abc.models.FilmStatus;

public class FilmStatusComparator implements Comparator<Film> {
    @Override
    public int compare(Film first, Film second) {
        if (first.getStatus() == FilmStatus.COMING_SOON && second.getStatus() != FilmStatus.COMING_SOON) {
            return 1;
        } else if (first.getStatus() != FilmStatus.COMING_SOON && second.getStatus() == FilmStatus.COMING_SOON) {
            return -1;
        }
        return 0;
    }
}
