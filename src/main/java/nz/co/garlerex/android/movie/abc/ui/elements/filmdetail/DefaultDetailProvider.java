/*
 * Fallback provider: it gives no detail text, uses the film title as the title, and returns 0 from
 * getMaxLines like every provider here except SynopsisDetailProvider.
 */
package nz.co.garlerex.android.movie.abc.ui.elements.filmdetail;

import android.content.Context;

import nz.co.garlerex.android.movie.abc.models.Film;

public class DefaultDetailProvider implements FilmDetailProvider {

	@Override
	public String getFilmDetail(Film film, Context context) {
		return "";
	}

	@Override
	public String getFilmTitle(Film film, Context context) {
		return film.getTitle();
	}

	@Override
	public int getMaxLines() {
		return 0;
	}

}
