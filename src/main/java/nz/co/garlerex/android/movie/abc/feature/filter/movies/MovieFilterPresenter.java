package nz.co.garlerex.android.movie.abc.feature.filter.movies;

import nz.co.garlerex.android.movie.abc.dataprovider.settings.FilmSortOrder;

/**
 * Drives the film sort page: the sort orders offered, their text and the one chosen.
 */
public interface MovieFilterPresenter {

    void setView(MovieFilterView view);

    FilmSortOrder getSortOrder();

    void setSortOrder(FilmSortOrder sortOrder);

    FilmSortOrder[] getSupportedFilmSortTypes();

    String determineDisplayTextForSortType(FilmSortOrder sortType);
}
