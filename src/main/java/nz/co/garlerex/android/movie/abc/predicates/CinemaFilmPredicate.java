/*
 * Keeps a cinema whose film list from FilmData contains the given film id.
 */
package nz.co.garlerex.android.movie.abc.predicates;

import java.util.List;

import nz.co.garlerex.android.movie.abc.dataprovider.data.FilmData;
import nz.co.garlerex.android.movie.abc.models.Cinema;
import nz.co.garlerex.android.movie.abc.models.Film;

import com.google.common.base.Predicate;

public class CinemaFilmPredicate implements Predicate<Cinema>
{
	private final FilmData filmData;
	private final String filmId;

	public CinemaFilmPredicate(FilmData filmData, String filmId)
	{
		this.filmData = filmData;
		this.filmId = filmId;
	}

	/**
	 * Scans the list in order and stops at the first match. A null list gives false. Each film's
	 * ID must be non-null, while a null filmId simply never matches.
	 */
	@Override
	public boolean apply(Cinema cinema)
	{
		List<Film> filmsForCinema = filmData.getFilmsForCinema(cinema.getId());
		if (filmsForCinema != null)
		{
			for (Film film : filmsForCinema)
			{
				if (film.getID().equals(filmId))
				{
					return true;
				}
			}
		}
		return false;
	}
}
