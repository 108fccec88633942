package nz.co.garlerex.android.movie.abc.appservice;

import nz.co.garlerex.android.movie.abc.models.Film;

/**
 * Film lookups by code, id or title, plus caching of film records.
 */
public interface FilmService {

	/**
	 *	Cache a film record.
	 */
	void cacheFilm(Film film);

	/**
	 * 	Get a film by code.
	 */
	Film getFilmForCode(String code);
	
	/**
	 * 	Get a film by id.
	 */
	Film getFilmForId(String id);
	
	/**
	 * 	Get a film by title.
	 */
	Film getFilmForTitle(String title);
}
