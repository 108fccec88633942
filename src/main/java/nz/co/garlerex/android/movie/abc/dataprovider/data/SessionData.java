/*
 * Indexes sessions four ways in memory: by cinema then film, by session ID, by film across
 * cinemas, and by cinema across films. addSessionAtCinemaForFilm fills all four in one call, and
 * addSessionsAtCinemaForFilm loops over it. A session equal to one already in the same cinema/film
 * list is not listed again. getSessionsAtCinemaForFilm returns an empty list on a miss, while the
 * film and cinema lookups return null. clear empties all four indexes together.
 */
package nz.co.garlerex.android.movie.abc.dataprovider.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nz.co.garlerex.android.movie.abc.models.Session;

public class SessionData {

    /**
     * Cinema ID to film ID to sessions; getSessionsAtCinemaForFilm hands back these inner lists
     * themselves, so changes made by a caller change the index.
     */
    private Map<String, Map<String,List<Session>>> mCinemaSessionMap;
    /**
     * One entry per session ID; a later add with the same ID replaces the stored instance even
     * when the lists already held an equal session.
     */
    private Map<String, Session> mSessionIdMap;
    /**
     * Sessions for a film across all cinemas; the same session added for one film at two cinemas
     * is new in both cinema/film lists, so it appears here twice.
     */
    private Map<String,List<Session>> mFilmIdMap;
    private Map<String,List<Session>> mCinemaIdMap;

    public SessionData(){

        mCinemaSessionMap = new HashMap<>();
        mFilmIdMap = new HashMap<>();
        mSessionIdMap = new HashMap<>();
        mCinemaIdMap = new HashMap<>();
    }

    public void addSessionAtCinemaForFilm(String cinemaId, String filmId, Session session) {

        // A null film ID drops the session from every index, while a null cinema ID is still used
        // as a key, since HashMap allows null keys.
        if(filmId != null)
        {
            Map<String,List<Session>> cinemaMap;
            List<Session> sessionList;

            if(mCinemaSessionMap.containsKey(cinemaId))
            {
                cinemaMap = mCinemaSessionMap.get(cinemaId);
            }
            else
            {
                cinemaMap = new HashMap<>();
                mCinemaSessionMap.put( cinemaId, cinemaMap);
            }

            if(cinemaMap.containsKey(filmId))
            {
                sessionList = cinemaMap.get(filmId);
            }
            else
            {
                sessionList = new ArrayList<>();
                cinemaMap.put(filmId, sessionList);
            }

            // A session already in this cinema/film list, compared by equals, is not added again
            // to this list or to the film and cinema lists.
            boolean isNewSession = !sessionList.contains(session);
            if(isNewSession)
            {
                sessionList.add(session);
            }


            // The film and cinema lists are created even when the session is a duplicate, so both
            // keys exist once any session passes the film-ID check.
            if(!mFilmIdMap.containsKey(filmId))
            {
                mFilmIdMap.put(filmId, new ArrayList<Session>());
            }

            if(isNewSession)
            {
                mFilmIdMap.get(filmId).add(session);
            }

            if (!mCinemaIdMap.containsKey(cinemaId))
            {
                mCinemaIdMap.put(cinemaId, new ArrayList<Session>());
            }
            if(isNewSession)
            {
                mCinemaIdMap.get(cinemaId).add(session);
            }

            // Runs for duplicates too, so the ID index holds the latest instance passed in.
            mSessionIdMap.put(session.getID(), session);
        }
    }

    public void addSessionsAtCinemaForFilm(String cinemaId, String filmId, List<Session> sessions) {

        // A null list adds nothing; otherwise sessions go in list order through the single-session
        // path.
        if(sessions != null) {
            for(Session session : sessions) {
                addSessionAtCinemaForFilm(cinemaId, filmId, session );
            }
        }
    }

    public void clear() {
        mCinemaSessionMap.clear();
        mSessionIdMap.clear();
        mFilmIdMap.clear();
        mCinemaIdMap.clear();
    }

    public Session getSessionForId(String sessionId)
    {
        return mSessionIdMap.get(sessionId);
    }

    public List<Session> getSessionsAtCinemaForFilm(String cinemaId, String filmId)
    {
        Map<String,List<Session>> cinemaMap =  mCinemaSessionMap.get(cinemaId);

        // A miss returns a fresh list that is not stored, so adding to it does not change the
        // index.
        if(cinemaMap == null) {
            return new ArrayList<>();
        }

        List<Session> sessionList = cinemaMap.get(filmId);

        if ( sessionList == null) {
            return new ArrayList<>();
        } else {
            return sessionList;
        }
    }

    /**
     * Returns null for a cinema never added, unlike getSessionsAtCinemaForFilm.
     */
    public List<Session> getSessionsForCinema(String cinemaId) {
        return mCinemaIdMap.get(cinemaId);
    }

    public List<Session> getSessionsForFilm(String filmId)
    {
       return  mFilmIdMap.get(filmId);
    }


    /**
     * False both for a film ID never added and for an empty list.
     */
    public boolean haveSessionsForFilm(String filmId) {
        List<Session>  sessions = getSessionsForFilm( filmId);
        return sessions != null && sessions.size() > 0;
    }
}
