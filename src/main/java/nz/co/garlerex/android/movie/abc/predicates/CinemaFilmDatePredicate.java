/*
 * Keeps a cinema that has at least one session of a given film on the selected date. The day
 * boundary depends on the start-of-business-day value passed to Sessions.getSessionsForDate.
 */
package nz.co.garlerex.android.movie.abc.predicates;

import java.util.List;

import nz.co.garlerex.android.movie.abc.dataprovider.data.SessionData;
import nz.co.garlerex.android.movie.abc.models.Cinema;
import nz.co.garlerex.android.movie.abc.models.Session;
import nz.co.garlerex.android.movie.abc.models.Sessions;

import org.joda.time.DateTime;
import com.google.common.base.Predicate;

public class CinemaFilmDatePredicate implements Predicate<Cinema>
{
	private final SessionData mSessionData;
	private final String mFilmId;
	private final DateTime mSelectedDate;
	private int mStartOfBusinessDay;

	public CinemaFilmDatePredicate(SessionData sessionData, String filmId, DateTime selectedDate, int startOfBusinessDay)
	{
		mSessionData = sessionData;
		mFilmId = filmId;
		mSelectedDate = selectedDate;
		mStartOfBusinessDay = startOfBusinessDay;
	}

	/**
	 * Returns false when SessionData returns null or the date filter returns null or an empty
	 * list. It returns true if any session survives the filter.
	 */
	@Override
	public boolean apply(Cinema cinema)
	{
		boolean apply = false;
		List<Session> sessions = mSessionData.getSessionsAtCinemaForFilm(cinema.getId(), mFilmId);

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
