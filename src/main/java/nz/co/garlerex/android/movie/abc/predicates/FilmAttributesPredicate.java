/*
 * Keeps a film when any of its sessions, at any cinema and on any date, has any of the given
 * attributes.
 */
package nz.co.garlerex.android.movie.abc.predicates;

import java.util.List;

import nz.co.garlerex.android.movie.abc.dataprovider.data.SessionData;
import nz.co.garlerex.android.movie.abc.models.Film;
import nz.co.garlerex.android.movie.abc.models.Session;

import com.google.common.base.Predicate;

public class FilmAttributesPredicate implements Predicate<Film>
{
	private final SessionData sessionData;
	private final List<String> attributes;

	public FilmAttributesPredicate(SessionData sessionData,
			List<String> attributes)
	{
		this.sessionData = sessionData;
		this.attributes = attributes;
	}

	@Override
	public boolean apply(Film film)
	{
		List<Session> sessions = sessionData.getSessionsForFilm(film.getID());
		// A film without session data counts as a match
		if (sessions == null || sessions.isEmpty())
		{
			return true;
		}
		// Stops at the first session that Session.hasAnyAttributes accepts. A film whose sessions
		// are all rejected is dropped.
		for (Session session : sessions)
		{
			if (Session.hasAnyAttributes(attributes, session))
			{
				return true;
			}
		}

		return false;
	}

}
