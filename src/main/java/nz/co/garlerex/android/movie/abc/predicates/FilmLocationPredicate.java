/*
 * Accepts a film when any cinema CinemaData lists for it lies within the given radius of the given
 * location, measured with Android's Location.distanceTo, which works in metres.
 */
package nz.co.garlerex.android.movie.abc.predicates;

import android.location.Location;

import java.util.List;

import nz.co.garlerex.android.movie.abc.dataprovider.data.CinemaData;
import nz.co.garlerex.android.movie.abc.models.Cinema;
import nz.co.garlerex.android.movie.abc.models.Film;

import com.google.common.base.Predicate;

public class FilmLocationPredicate implements Predicate<Film> {

	private CinemaData cinemaData;
	private Location location;
	private float radius;

	public FilmLocationPredicate(CinemaData cinemaData, Location location,
			float radius) {

		this.cinemaData = cinemaData;
		this.location = location;
		this.radius = radius;
	}

	@Override
    public boolean apply(Film film) {

		// With no location set, every film passes, so the filter is switched off rather than
		// excluding everything.
		if (location == null)
			return true;

		List<Cinema> cinemas = cinemaData.getCinemasForFilm(film.getID());
		if (cinemas != null) {
			for (Cinema c : cinemas) {
				if (c.getLocation().distanceTo(location) <= radius)
					return true;
			}
		}
		return false;
	}

}
