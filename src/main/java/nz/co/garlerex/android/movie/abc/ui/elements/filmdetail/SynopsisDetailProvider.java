/*
 * Uses the film's synopsis as the detail and the title as the title, and returns 3 from
 * getMaxLines where the other providers return 0.
 */
package nz.co.garlerex.android.movie.abc.ui.elements.filmdetail;

import android.content.Context;

import nz.co.garlerex.android.movie.abc.models.Film;

import unnamed.StringUtils;

public class SynopsisDetailProvider implements FilmDetailProvider {

	@Override
	public String getFilmDetail(Film film, Context context) {
		String synopsis = "";

		// A null film, or a synopsis that isEmpty reports as empty, both give "".
		if (film != null) {
			synopsis = film.getSynopsis();
			if (StringUtils.isEmpty(synopsis)) {
				synopsis = "";
			}
		}

		return synopsis;
	}

	@Override
	public String getFilmTitle(Film film, Context context) {
		return film.getTitle();
	}

	@Override
	public int getMaxLines() {
		return 3;
	}
	
}
