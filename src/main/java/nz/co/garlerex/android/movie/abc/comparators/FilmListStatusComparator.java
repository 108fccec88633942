/*
 * Ranks films for the film list by FilmCategorizer's list category: advance sale, then now
 * showing, then coming soon.
 */
package nz.co.garlerex.android.movie.abc.comparators;

import java.util.Comparator;

import nz.co.garlerex.android.movie.abc.models.Film;
import nz.co.garlerex.android.movie.abc.ui.utils.FilmCategorizer;

public class FilmListStatusComparator implements Comparator<Film>{
    private FilmCategorizer mFilmCategorizer;

    public FilmListStatusComparator(FilmCategorizer filmCategorizer) {
        mFilmCategorizer = filmCategorizer;
    }

    private int getFilmStatusAsInt(Film film) {
        int statusAsInt;

        switch (mFilmCategorizer.getFilmListCategory(film)) {
            case ADVANCE_SALE:
                statusAsInt = 0;
                break;
            case NOW_SHOWING:
                statusAsInt = 1;
                break;
            case COMING_SOON:
                statusAsInt = 2;
                break;
            // NONE and any other category throw a RuntimeException, so a list that still holds
            // such a film aborts the sort rather than placing the film arbitrarily.
            case NONE:
            default:
                throw new RuntimeException(
                        "Programming error: Invalid film for film list: "
                                + film + ", filter out FilmListCategory.NONE films first");
        }
        return statusAsInt;
    }

    @Override
    public int compare(Film lhs, Film rhs) {
        // For example, ADVANCE_SALE (0) against COMING_SOON (2) gives -1, so the advance-sale film
        // comes first.
        return Double.compare(getFilmStatusAsInt(lhs), getFilmStatusAsInt(rhs));
    }
}
