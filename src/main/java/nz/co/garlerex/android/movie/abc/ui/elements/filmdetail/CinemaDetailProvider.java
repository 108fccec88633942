/*
 * Turns the cinema id held in the shared OrderState into that cinema's name for the detail text,
 * and uses the film title as the title. DateDetailProvider and SessionTimeDetailProvider extend it
 * and build on that name.
 */
package nz.co.garlerex.android.movie.abc.ui.elements.filmdetail;

import android.content.Context;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.data.NoDataAvailableException;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.models.Film;

import unnamed.StringUtils;

public class CinemaDetailProvider implements FilmDetailProvider {

	@Override
	public String getFilmDetail(Film film, Context context) {
		final String cinemaId = OrderState.INSTANCE.getCinemaId().getValue();

		if (StringUtils.isEmpty(cinemaId)) {
			return "";
		}

		// A NoDataAvailableException from the cinema lookup is dropped, and an empty string is
		// returned, the same as when no cinema is selected.
		try {
			return ((VistaApplication) context.getApplicationContext()).getDataProvider().getCinemaData().getCinemaForId(cinemaId).getName();
		} catch (NoDataAvailableException ignored) {
		}
		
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
