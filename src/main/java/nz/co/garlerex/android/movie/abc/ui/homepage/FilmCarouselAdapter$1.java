package nz.co.garlerex.android.movie.abc.ui.homepage;

import nz.co.garlerex.android.movie.abc.models.Film;
import nz.co.garlerex.android.movie.abc.ui.utils.FilmCategorizer.CarouselCategory;

import com.google.common.base.Predicate;

/**
 * Keeps only films whose carousel category is something other than NONE, checked through the
 * adapter's categorizer.
 */
class FilmCarouselAdapter$1 implements Predicate<Film> {
    final FilmCarouselAdapter adapter;

    FilmCarouselAdapter$1(FilmCarouselAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public boolean apply(Film film) {
        return this.adapter.mFilmCategorizer.getCarouselCategory(film) != CarouselCategory.NONE;
    }
}
