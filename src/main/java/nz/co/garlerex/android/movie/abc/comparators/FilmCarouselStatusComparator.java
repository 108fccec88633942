/*
 * Ranks films by their carousel category from FilmCategorizer: now showing first, then coming
 * soon, then every other category.
 */
package nz.co.garlerex.android.movie.abc.comparators;

import java.util.Comparator;

import nz.co.garlerex.android.movie.abc.models.Film;
import nz.co.garlerex.android.movie.abc.ui.utils.FilmCategorizer;

public class FilmCarouselStatusComparator implements Comparator<Film>{
    private FilmCategorizer mFilmCategorizer;

    public FilmCarouselStatusComparator(FilmCategorizer filmCategorizer) {
        mFilmCategorizer = filmCategorizer;
    }

    private int getFilmStatusAsInt(Film film) {
        int statusAsInt;

        switch (mFilmCategorizer.getCarouselCategory(film)) {
            case NOW_SHOWING:
                statusAsInt = 0;
                break;
            case COMING_SOON:
                statusAsInt = 1;
                break;
            // Any category other than the two named cases gets rank 2 and sinks to the end.
            default:
                statusAsInt = 2;
        }
        return statusAsInt;
    }

    @Override
    public int compare(Film lhs, Film rhs) {
        // Double.compare on these small ranks gives -1, 0 or 1; for example, NOW_SHOWING (0)
        // against COMING_SOON (1) returns -1.
        return Double.compare(getFilmStatusAsInt(lhs), getFilmStatusAsInt(rhs));
    }
}
