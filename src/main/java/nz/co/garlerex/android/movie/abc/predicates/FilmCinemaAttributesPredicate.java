/*
 * Keeps a film that has a session at one fixed cinema, on the selected date, carrying any chosen
 * attribute. It mirrors CinemaFilmAttributesPredicate with the cinema fixed and the film varying.
 * apply only tests that the list from getMatchingSessions is non-null and non-empty.
 */
package nz.co.garlerex.android.movie.abc.predicates;

import java.util.ArrayList;
import java.util.List;

import nz.co.garlerex.android.movie.abc.dataprovider.data.SessionData;
import nz.co.garlerex.android.movie.abc.models.Film;
import nz.co.garlerex.android.movie.abc.models.Session;
import nz.co.garlerex.android.movie.abc.models.Sessions;

import org.joda.time.DateTime;
import com.google.common.base.Predicate;

public class FilmCinemaAttributesPredicate implements Predicate<Film>
{
	private SessionData sessionData;
	private String cinemaId;
	private DateTime selectedDate;
	private List<String> attributes;

	public FilmCinemaAttributesPredicate(SessionData sessionData,
										 String cinemaId, DateTime selectedDate, List<String> attributes)
	{
		this.sessionData = sessionData;
		this.cinemaId = cinemaId;
		this.selectedDate = selectedDate;
		this.attributes = attributes;
	}

	@Override
	public boolean apply(Film film)
	{
		List<Session> sessions = getMatchingSessions(film);

		return sessions != null && sessions.size() > 0;
	}

	/**
	 * Returns null when SessionData has nothing for this cinema and film. Otherwise it returns a
	 * new list, which is empty when no session on the date has any of the attributes.
	 */
	public List<Session> getMatchingSessions(Film film)
	{
		List<Session> sessions = sessionData.getSessionsAtCinemaForFilm(cinemaId, film.getID());
		if (sessions == null)
		{
			return null;
		}
		List<Session> matchedSessions = new ArrayList<>();
		// This uses the two-argument date filter, which takes no start-of-business-day value.
		sessions = Sessions.getSessionsForDate(sessions, selectedDate);
		if (!sessions.isEmpty())
		{
			for (Session session : sessions)
			{
				if (Session.hasAnyAttributes(attributes, session))
				{
					matchedSessions.add(session);
				}
			}
		}
		return matchedSessions;
	}
}
