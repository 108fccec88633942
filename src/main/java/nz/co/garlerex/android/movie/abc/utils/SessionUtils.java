package nz.co.garlerex.android.movie.abc.utils;

import java.util.Collection;

import nz.co.garlerex.android.movie.abc.models.Booking;
import nz.co.garlerex.android.movie.abc.models.Film;
import nz.co.garlerex.android.movie.abc.models.Session;

import org.joda.time.DateTime;

public class SessionUtils {

    /**
     * Returns null for a null session or a session with no film. The end time is the showtime plus
     * the film's run time in minutes: 19:30 plus 125 gives 21:35.
     */
    public static DateTime calculateSessionEndTime(Session session) {
        DateTime endTime = null;

        if (session != null) {
            DateTime startTime = session.getShowtime();
            Film sessionFilm = session.getFilm();

            if (sessionFilm != null) {
                // Add the film's run time in minutes to the start time
                endTime = startTime.plusMinutes(sessionFilm.getRunTime());
            }
        }

        return endTime;
    }

    /**
     * Case-sensitive substring test over each merged attribute, so "3D" matches "IMAX 3D". Returns
     * false for a null session or null attributes.
     */
    public static boolean doesSessionAttributesContainString(Session session, String string) {

        if (session != null) {
            Collection<String> attributesMerged = session.getAttributesMerged();
            if (attributesMerged != null) {
                for (String attribute : attributesMerged) {
                    if (attribute.contains(string)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Retrieve the matching session if the sessionId is not null, otherwise
     * retrieve the first session from the Booking.  If no sessions available,
     * then return null.
     */
    public static Session retrieveFirstSession(Booking booking, String sessionId) {
        // A non-null id never falls back to the first session.
        if (sessionId != null) {
            return booking.getSession(sessionId);
        } else if (booking.sessions != null && !booking.sessions.isEmpty()) {
            return booking.sessions.get(0);
        } else {
            return null;
        }
    }
}
