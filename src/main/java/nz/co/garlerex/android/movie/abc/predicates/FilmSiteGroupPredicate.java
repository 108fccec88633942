/*
 * Accepts a film when one of its sessions from SessionData is at a cinema in the site group's
 * cinema ID set, which is read once at construction. Films with no sessions are kept rather than
 * hidden.
 */
package nz.co.garlerex.android.movie.abc.predicates;

import java.util.List;

import nz.co.garlerex.android.movie.abc.dataprovider.data.SessionData;
import nz.co.garlerex.android.movie.abc.models.Film;
import nz.co.garlerex.android.movie.abc.models.Session;
import nz.co.garlerex.android.movie.abc.models.SiteGroup;

import com.google.common.collect.ImmutableSet;
import com.google.common.base.Predicate;

public class FilmSiteGroupPredicate implements Predicate<Film> {

	private SessionData sessionData;

	ImmutableSet<String> cinemaIds;

	SiteGroup siteGroup;

	public FilmSiteGroupPredicate(SessionData sessionData,
                                  SiteGroup siteGroup) {

		this.sessionData = sessionData;
		this.siteGroup = siteGroup;

		if (siteGroup != null)
			cinemaIds = siteGroup.getCinemaIds();
	}

	@Override
    public boolean apply(Film film) {

		// A null site group leaves the set null, so every film passes.
		if (cinemaIds == null)
			return true;

        /*
         * Sessions can be null if the film has not opened or
         * session data has not loaded.
         */

		List<Session> sessions = sessionData.getSessionsForFilm(film.getID());

		if (sessions != null && sessions.size() > 0) {
			for (Session s : sessions) {
				if (cinemaIds.contains(s.getCinemaId()))
					return true;
			}

			// Sessions exist but none is at a cinema in the group, so the film is excluded; a null
			// or empty session list below keeps it instead.
			return false;
		}

		return true;
	}

}
