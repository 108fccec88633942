/*
 * Accepts a film when CinemaData lists, for the film's ID, a cinema whose ID equals the one given
 * at construction; the lookup runs again on every apply call.
 */
package nz.co.garlerex.android.movie.abc.predicates;

import java.util.List;

import nz.co.garlerex.android.movie.abc.dataprovider.data.CinemaData;
import nz.co.garlerex.android.movie.abc.models.Cinema;
import nz.co.garlerex.android.movie.abc.models.Film;

import com.google.common.base.Predicate;

public class FilmCinemaPredicate implements Predicate<Film> {

	private CinemaData cinemaData;
	private String cinemaId;

	public FilmCinemaPredicate(CinemaData cinemaData, String cinemaId) {

		this.cinemaData = cinemaData;
		this.cinemaId = cinemaId;
	}

	@Override
    public boolean apply(Film film) {

		List<Cinema> cinemas = cinemaData.getCinemasForFilm(film.getID());
		// A null or empty cinema list rejects the film.
		if (cinemas != null) {
			for (Cinema c : cinemas) {
				if (c.getId().equals(cinemaId))
					return true;
			}
		}
		return false;
	}

}
