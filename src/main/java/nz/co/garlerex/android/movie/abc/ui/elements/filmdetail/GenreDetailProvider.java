/*
 * Shows the film's genre name as the detail and the film title as the title. The name is found by
 * looking up the film's genre id in the application's genre data.
 */
package nz.co.garlerex.android.movie.abc.ui.elements.filmdetail;

import android.content.Context;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.models.Film;

public class GenreDetailProvider implements FilmDetailProvider {

	@Override
	public String getFilmDetail(Film film, Context context) {
		return ((VistaApplication) context.getApplicationContext()).getDataProvider().getGenreData().getGenreById(film.getGenreId()).getName();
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
