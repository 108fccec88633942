/*
 * Contract for providers that supply a film's detail text, its title text and a maximum line
 * count.
 */
package nz.co.garlerex.android.movie.abc.ui.elements.filmdetail;

import android.content.Context;

import nz.co.garlerex.android.movie.abc.models.Film;

public interface FilmDetailProvider {
	String getFilmDetail(Film film, Context context);
	String getFilmTitle(Film film, Context context);
	int getMaxLines();
}
