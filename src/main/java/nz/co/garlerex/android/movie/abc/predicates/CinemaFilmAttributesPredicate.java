/*
 * Keeps a cinema that shows a given film on a selected date in at least one session carrying any
 * of the chosen attributes. SessionData supplies sessions by cinema and film id. Sessions narrows
 * them to the date, and Session checks the attributes.
 */
package nz.co.garlerex.android.movie.abc.predicates;

import java.util.ArrayList;
import java.util.List;

import nz.co.garlerex.android.movie.abc.dataprovider.data.SessionData;
import nz.co.garlerex.android.movie.abc.models.Cinema;
import nz.co.garlerex.android.movie.abc.models.Session;
import nz.co.garlerex.android.movie.abc.models.Sessions;

import org.joda.time.DateTime;
import com.google.common.base.Predicate;

public class CinemaFilmAttributesPredicate implements Predicate<Cinema>
{
	private SessionData sessionData;
	private String filmId;
	private DateTime selectedDate;
	private List<String> attributes;

	public CinemaFilmAttributesPredicate(SessionData sessionData,
			String filmId, DateTime selectedDate, List<String> attributes)
	{
		this.sessionData = sessionData;
		this.filmId = filmId;
		this.selectedDate = selectedDate;
		this.attributes = attributes;
	}

	@Override
	public boolean apply(Cinema cinema)
	{
		List<Session> sessions = getMatchingSessions(cinema);

		return sessions != null && !sessions.isEmpty();
	}

	/**
	 * Returns null when SessionData has no sessions for this cinema and film. Otherwise it returns
	 * a new list, possibly empty, so callers must handle both cases.
	 */
	public List<Session> getMatchingSessions(Cinema cinema)
	{
		List<Session> sessions = sessionData.getSessionsAtCinemaForFilm(cinema.getId(), filmId);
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
