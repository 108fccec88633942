/*
 * Orders films by carousel category first, then by opening date within a category. Dates run
 * newest first for most categories but soonest first for coming-soon films. Films without an
 * opening date go last, ordered by title among themselves, with null titles last.
 */
package nz.co.garlerex.android.movie.abc.comparators;

import java.util.Comparator;

import nz.co.garlerex.android.movie.abc.models.Film;
import nz.co.garlerex.android.movie.abc.ui.utils.FilmCategorizer;

import org.joda.time.DateTime;

public class FilmReleaseDateNewestFirstComparator implements Comparator<Film>{
    private FilmCategorizer mFilmCategorizer;
    private FilmCarouselStatusComparator mStatusComparator;

    public FilmReleaseDateNewestFirstComparator(FilmCategorizer filmCategorizer) {
        mFilmCategorizer = filmCategorizer;
        mStatusComparator = new FilmCarouselStatusComparator(mFilmCategorizer);
    }

    @Override
    public int compare(Film lhs, Film rhs) {
        // The category comparison runs first, so the date rules below only ever compare films of
        // the same carousel rank.
        int result = mStatusComparator.compare(lhs, rhs);

        if(result == 0){
            DateTime leftOpeningDate = lhs.getOpeningDate();
            DateTime rightOpeningDate = rhs.getOpeningDate();

            if(leftOpeningDate == null && rightOpeningDate == null) {
                String leftTitle = lhs.getTitle();
                String rightTitle = rhs.getTitle();

                if(leftTitle == null && rightTitle == null) {
                    result = 0; //let comparator do further comparisons to decide
                }
                else if(leftTitle != null && rightTitle == null) {
                    result = -1;
                }
                else if(leftTitle == null && rightTitle != null) {
                    result = 1;
                }
                else {
                    result = lhs.getTitle().compareTo(rhs.getTitle());
                }
            }
            else if(leftOpeningDate == null) {
                // A missing opening date sorts after any film that has one.
                result = 1;
            }
            else if(rightOpeningDate == null) {
                result = -1;
            }
            else {
                // Both films share a rank, so the lhs category sets the direction. For coming
                // soon, the earlier opening comes first; for other categories the sign is flipped,
                // so the latest release leads.
                result = (mFilmCategorizer.getCarouselCategory(lhs) == FilmCategorizer.CarouselCategory.COMING_SOON ? 1 : -1)
                        * leftOpeningDate.compareTo(rightOpeningDate);
            }
        }
        return result;
    }
}
