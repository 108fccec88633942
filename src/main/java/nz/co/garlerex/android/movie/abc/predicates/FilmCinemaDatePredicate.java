/*
 * Keeps a film that has at least one session at a fixed cinema on the selected date. The day
 * boundary comes from the start-of-business-day value passed to Sessions.getSessionsForDate. It
 * mirrors CinemaFilmDatePredicate with the roles of cinema and film swapped.
 */
package nz.co.garlerex.android.movie.abc.predicates;

import java.util.List;

import nz.co.garlerex.android.movie.abc.dataprovider.data.SessionData;
import nz.co.garlerex.android.movie.abc.models.Film;
import nz.co.garlerex.android.movie.abc.models.Session;
import nz.co.garlerex.android.movie.abc.models.Sessions;

import org.joda.time.DateTime;
import com.google.common.base.Predicate;

public class FilmCinemaDatePredicate implements Predicate<Film>
{
	private final SessionData mSessionData;
	private final String mCinemaId;
	private final DateTime mSelectedDate;
	private int mStartOfBusinessDay;

	public FilmCinemaDatePredicate(SessionData sessionData, String cinemaId, DateTime selectedDate, int startOfBusinessDay)
	{
		mSessionData = sessionData;
		mCinemaId = cinemaId;
		mSelectedDate = selectedDate;
		mStartOfBusinessDay = startOfBusinessDay;
	}

	/**
	 * Returns false for null session data, or when the date filter returns null or an empty list.
	 * It returns true when at least one session remains.
	 */
	@Override
	public boolean apply(Film film)
	{
		boolean apply = false;
		List<Session> sessions = mSessionData.getSessionsAtCinemaForFilm(mCinemaId, film.getID());

		if (sessions != null)
		{
			List<Session> matchedSessions = Sessions.getSessionsForDate(sessions, mSelectedDate, mStartOfBusinessDay);

			if (matchedSessions != null && matchedSessions.size() > 0)
			{
				apply = true;
			}
		}

		return apply;
	}
}
