/*
 * Resolves film models by id, code or title from the film data source. Id lookups first check an
 * in-memory cache, which only cacheFilm fills. Code and title lookups pass straight through to the
 * data source with no caching or error handling.
 */
package nz.co.garlerex.android.movie.abc.appservice;

import com.google.inject.Inject;

import nz.co.garlerex.android.movie.abc.Mapper;
import nz.co.garlerex.android.movie.abc.cache.CacheProvider;
import nz.co.garlerex.android.movie.abc.dataprovider.data.FilmData;
import nz.co.garlerex.android.movie.abc.models.Film;

import unnamed.StringUtils;

public class DefaultFilmService implements FilmService {

    /**
     * Key pattern for cached films: id "7" gives "C:7".
     */
    private static final String CACHE_KEY_FILM_BY_ID = "C:%s";

    private FilmData mFilmData;
    private CacheProvider mCacheProvider;

    @Inject
    public DefaultFilmService(CacheProvider cacheProvider, FilmData filmData) {
        this.mCacheProvider = cacheProvider;
        this.mFilmData = filmData;
    }

    /**
     * Stores a film only when no entry exists for its key, so the first film cached for an id is
     * kept. Empty ids are ignored, and a null film fails on getID().
     */
    @Override
    public void cacheFilm(Film film) {
        if (!StringUtils.isEmpty(film.getID())) {
            if (mCacheProvider.getItem(String.format(CACHE_KEY_FILM_BY_ID, film.getID())) == null) {
                mCacheProvider.setItem(String.format(CACHE_KEY_FILM_BY_ID, film.getID()), film);
            }
        }
    }

    /**
     * Maps a persistent film to the model type through the shared Mapper, passing null through.
     */
    public Film convertFilm(nz.co.garlerex.android.movie.abc.models.persistent.Film persistentFilm) {
        if (persistentFilm == null) {
            return null;
        }

        return Mapper.INSTANCE.map(persistentFilm, Film.class);
    }

    @Override
    public Film getFilmForCode(String filmCode) {
        return mFilmData.getFilmForCode(filmCode);
    }

    @Override
    public Film getFilmForId(String filmId) {
        // On a cache miss, an empty id returns null without a lookup. Any other id goes to the
        // data source, and the result is not written back to the cache.
        Film film = (Film) mCacheProvider.getItem(String.format(CACHE_KEY_FILM_BY_ID, filmId));
        if (film == null) {
            if (StringUtils.isEmpty(filmId)) {
                film = null;
            } else {
                film = mFilmData.getFilmForId(filmId);
            }
        }

        return film;
    }

    @Override
    public Film getFilmForTitle(String title) {
        return mFilmData.getFilmForTitle(title);
    }
}
