/*
 * Builds a FilmCompositeComparator for a FilmSortOrder, stacking comparators so that each later
 * one only breaks ties left by the ones before it. The carousel and film-list versions differ in
 * their leading grouping: the carousel groups by carousel category for every listed order, while
 * the list groups by list category only for sequence order. A sort order not matched by any case
 * adds nothing, which gives a comparator that treats all films as equal.
 */
package nz.co.garlerex.android.movie.abc.comparators;

import java.util.Comparator;

import nz.co.garlerex.android.movie.abc.dataprovider.settings.FilmSortOrder;
import nz.co.garlerex.android.movie.abc.models.Film;
import nz.co.garlerex.android.movie.abc.ui.utils.FilmCategorizer;

public class FilmComparatorFactory {
    /**
     * Creates an appropriate carousel comparator given the FilmSortOrder.
     */
    public static Comparator<Film> getFilmComparatorForCarousel(FilmSortOrder filmSortOrder, FilmCategorizer filmCategorizer) {
        FilmCompositeComparator filmCompositeComparator = new FilmCompositeComparator();
        switch (filmSortOrder) {
            case NONE://fall through
            case SEQUENCE:
                // Status comes first, then display sequence, then title A-Z as the final
                // tie-break.
                filmCompositeComparator.add(new FilmCarouselStatusComparator(filmCategorizer));
                filmCompositeComparator.add(new FilmSequenceComparator());
                filmCompositeComparator.add(new FilmTitleAZComparator());
                break;
            case ALPHA_A_Z:
                filmCompositeComparator.add(new FilmCarouselStatusComparator(filmCategorizer));
                filmCompositeComparator.add(new FilmTitleAZComparator());
                break;
            case ALPHA_Z_A:
                filmCompositeComparator.add(new FilmCarouselStatusComparator(filmCategorizer));
                filmCompositeComparator.add(new FilmTitleZAComparator());
                break;
            case RELEASE_DATE_NEWEST_FIRST:
                // The release-date comparator already groups by carousel category internally, so
                // no separate status comparator is added here.
                filmCompositeComparator.add(new FilmReleaseDateNewestFirstComparator(filmCategorizer));
                filmCompositeComparator.add(new FilmTitleAZComparator());
                break;
        }
        return filmCompositeComparator;
    }

    /**
     * Creates an appropriate film list comparator given the FilmSortOrder.
     */
    public static Comparator<Film> getFilmComparatorForFilmList(FilmSortOrder filmSortOrder, FilmCategorizer filmCategorizer) {
        FilmCompositeComparator filmCompositeComparator = new FilmCompositeComparator();
        switch (filmSortOrder) {
            case NONE://fall through
            case SEQUENCE:
                // FilmListStatusComparator throws for films in FilmListCategory.NONE, so callers
                // must filter those films out before sorting in this order.
                filmCompositeComparator.add(new FilmListStatusComparator(filmCategorizer));
                filmCompositeComparator.add(new FilmSequenceComparator());
                filmCompositeComparator.add(new FilmTitleAZComparator());
                break;
            case ALPHA_A_Z:
                // The alphabetical list orders have no status grouping, so titles sort across all
                // categories together.
                filmCompositeComparator.add(new FilmTitleAZComparator());
                break;
            case ALPHA_Z_A:
                filmCompositeComparator.add(new FilmTitleZAComparator());
                break;
            case RELEASE_DATE_NEWEST_FIRST:
                filmCompositeComparator.add(new FilmReleaseDateNewestFirstComparator(filmCategorizer));
                filmCompositeComparator.add(new FilmTitleAZComparator());
                break;
        }
        return filmCompositeComparator;
    }
}
