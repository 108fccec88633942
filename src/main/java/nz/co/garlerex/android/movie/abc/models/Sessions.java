/*
 * Static helpers over Session lists: merging attribute names, finding the earliest and latest
 * showtimes, filtering one cinema day, and joining formatted showtimes. The earliest and latest
 * lookups sort the caller's list in place with SessionShowTimeComparator and then read its ends,
 * so the list passed in comes back reordered.
 */
package nz.co.garlerex.android.movie.abc.models;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nz.co.garlerex.android.movie.abc.comparators.SessionShowTimeComparator;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.VistaSettings;

import org.joda.time.DateTime;
import com.google.common.collect.Collections2;
import com.google.common.base.Predicate;
import unnamed.ShowtimeFormatter;

/**
 * Utility class used to perform basic operations on Sessions
 */
public class Sessions {
    /**
     * Returns every session's concept and session attribute names, each name once, in natural
     * String order. A null list gives an empty list. Duplicates are removed with List.contains, so
     * the cost grows with the square of the name count.
     */
    public static List<String>getAttributesMerged(List<Session> sessions){
        List<String> retval = new ArrayList<String>();

        if (sessions !=null) {
            for (Session session : sessions) {
                List<String> conceptNames = session.getConceptAttributesNames();
                for (String name : conceptNames) {
                    if (!retval.contains(name)) {
                        retval.add(name);
                    }
                }
                List<String> sessionNames = session.getSessionAttributesNames();
                for (String name : sessionNames) {
                    if (!retval.contains(name)) {
                        retval.add(name);
                    }
                }
            }
            Collections.sort(retval);
        }
        return retval;
    }

    /**
     * Sorting reorders the caller's list. The result is the first element's showtime, or null for
     * a null or empty list.
     */
    public static DateTime getEarliestSessionDate(List<Session> sessions) {
        DateTime retval = null;
        if (sessions != null && sessions.size() > 0) {
            Collections.sort(sessions, new SessionShowTimeComparator());
            retval = sessions.get(0).getShowtime();
        }
        return retval;
    }
    /**
     * Uses the same in-place sort. The test is strictly after, so a session at exactly fromDate is
     * skipped, and null comes back when none qualifies.
     */
    public static DateTime getEarliestSessionDate(List<Session> sessions, DateTime fromDate) {
        if (sessions != null && sessions.size() > 0) {
            Collections.sort(sessions, new SessionShowTimeComparator());
            for (Session session:sessions ) {
                if (session.getShowtime().isAfter(fromDate)){
                    return session.getShowtime();
                }
            }
        }
        return null;
    }
    /**
     * Uses the same in-place sort and returns the last element's showtime, or null for a null or
     * empty list.
     */
    public static DateTime getLatestSessionDate(List<Session> sessions) {
        DateTime retval = null;
        if (sessions != null && sessions.size() > 0) {
            Collections.sort(sessions, new SessionShowTimeComparator());
            retval = sessions.get(sessions.size() - 1).getShowtime();
        }
        return retval;
    }
    public static List<Session> getSessionsForDate(List<Session> list, DateTime dateTime) {
        return getSessionsForDate(list, dateTime, VistaSettings.INSTANCE.getStartTimeOfDay());
    }

    public static List<Session> getSessionsForDate(List<Session> list, DateTime dateTime, int startTimeOfDay) {
        // The day window is [startOfDay, next startOfDay), where startTimeOfDay counts minutes
        // after midnight in dateTime's zone. For example, 180 gives a window from 03:00 to 03:00
        // the next day, so a 01:30 showing on the 6th belongs to the 5th.
        final DateTime startOfDay = dateTime.withMillisOfDay(0).plusMinutes(startTimeOfDay);
        final DateTime tomorrowStart = startOfDay.plusDays(1);
        // Collections2.filter returns a live view, so copying it into an ArrayList detaches the
        // result from later changes to list.
        return new ArrayList<Session>(Collections2.filter(list, new Predicate<Session>() {
            @Override
            public boolean apply(Session item) {
                final DateTime d = item.getShowtime();
                return (d.equals(startOfDay) || d.isAfter(startOfDay)) && d.isBefore(tomorrowStart);
            }
        }));
    }

    public static String getShowtimesMerged(List<Session> sessions, Context context){
        StringBuilder showtimes =  new StringBuilder();
        for (Session session:  sessions){
         // Each formatted showtime is followed by a space, which leaves a trailing space. An empty
         // list gives an empty string.
         showtimes.append( ShowtimeFormatter.format(context,session.getShowtime())).append(" ");
        }
        return  showtimes.toString();
    }
}
