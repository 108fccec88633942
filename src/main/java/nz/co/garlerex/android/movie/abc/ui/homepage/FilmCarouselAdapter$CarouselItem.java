package nz.co.garlerex.android.movie.abc.ui.homepage;

import nz.co.garlerex.android.movie.abc.models.Film;

/**
 * One carousel entry: its item type plus an optional film. The type-only constructor leaves film
 * null.
 */
class FilmCarouselAdapter$CarouselItem {
    final FilmCarouselAdapter adapter;
    public Film film;
    public FilmCarouselAdapter.ItemType type;
    
    FilmCarouselAdapter$CarouselItem(FilmCarouselAdapter adapter, FilmCarouselAdapter.ItemType type) {
        super();
        this.adapter = adapter;
        this.type = type;
        return;
    }
    
    FilmCarouselAdapter$CarouselItem(FilmCarouselAdapter adapter, FilmCarouselAdapter.ItemType type, Film film) {
        super();
        this.adapter = adapter;
        this.type = type;
        this.film = film;
        return;
    }
}
