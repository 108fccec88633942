package nz.co.garlerex.android.movie.abc.models;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.Test;

/**
 * A cinema's day runs from its start time (minutes after midnight) to the same time the next day,
 * so a late show after midnight is listed under the day before.
 */
public class BusinessDayTest {

    private static Session at(DateTime showtime) {
        Session session = new Session();
        session.setShowtime(showtime);
        return session;
    }

    @Test
    public void theDayRunsFromItsStartTimeToTheSameTimeTheNextDay() {
        DateTime day = new DateTime(2026, 3, 10, 0, 0);
        List<Session> sessions = new ArrayList<>();
        sessions.add(at(day.withTime(5, 59, 0, 0)));
        sessions.add(at(day.withTime(6, 0, 0, 0)));
        sessions.add(at(day.withTime(23, 30, 0, 0)));
        sessions.add(at(day.plusDays(1).withTime(1, 30, 0, 0)));
        sessions.add(at(day.plusDays(1).withTime(6, 0, 0, 0)));

        List<Session> sixAm = Sessions.getSessionsForDate(sessions, day.withTime(15, 0, 0, 0), 360);
        assertEquals(sessions.subList(1, 4), sixAm);

        List<Session> midnight = Sessions.getSessionsForDate(sessions, day, 0);
        assertEquals(sessions.subList(0, 3), midnight);
    }
}
