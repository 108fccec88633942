/*
 * Keeps a cinema that has at least one session, on any date and for any film, accepted by
 * SessionAttributesPredicate for the selected attributes.
 */
package nz.co.garlerex.android.movie.abc.predicates;

import java.util.ArrayList;
import java.util.List;

import nz.co.garlerex.android.movie.abc.dataprovider.data.SessionData;
import nz.co.garlerex.android.movie.abc.models.Cinema;
import nz.co.garlerex.android.movie.abc.models.Session;

import com.google.common.collect.Collections2;
import com.google.common.base.Predicate;

public class CinemaSessionsWithAttributesPredicate implements Predicate<Cinema>
{
    private final SessionData sessionData;
    private final List<String> selectedAttributes;

    public CinemaSessionsWithAttributesPredicate(final SessionData sessionData, final List<String> selectedAttributes)
    {
        this.sessionData = sessionData;
        this.selectedAttributes = selectedAttributes;
    }

    @Override
    public boolean apply(final Cinema cinema)
    {
        // Missing session data gives false here. By contrast, FilmAttributesPredicate lets a film
        // without sessions pass.
        List<Session> cinemaSessions = sessionData.getSessionsForCinema(cinema.getId());
        if (cinemaSessions == null)
        {
            return false;
        }
        // Collections2.filter returns a lazy view. Copying it into a list runs the predicate over
        // every session, even though only emptiness is then checked.
        List<Session> sessions = new ArrayList<>(Collections2.filter(cinemaSessions, new SessionAttributesPredicate(selectedAttributes)));
        return !sessions.isEmpty();
    }
}
