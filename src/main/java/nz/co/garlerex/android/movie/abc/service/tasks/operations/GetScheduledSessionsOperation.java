/*
 * Loads scheduled films with their sessions expanded and links them into the shared film, cinema
 * and session stores. The constructor builds one OData query; its resource comes from the
 * subclass's getResourceUrl and its optional filters come from the constructor arguments. When a
 * reply arrives, parseNetworkResponse turns the JSON into ScheduledFilm objects on the request
 * thread. isBadData then rejects the reply while film or cinema data is not yet loaded, and
 * onComplete matches each scheduled film to a known film and cinema. Film and cinema data must
 * therefore be loaded before this operation runs.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.data.CinemaData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.FilmData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.NoDataAvailableException;
import nz.co.garlerex.android.movie.abc.dataprovider.data.SessionData;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;
import nz.co.garlerex.android.movie.abc.models.Cinema;
import nz.co.garlerex.android.movie.abc.models.Film;
import nz.co.garlerex.android.movie.abc.models.Session;

import com.google.common.base.Joiner;
import unnamed.ODataClient;
import unnamed.ODataQuery;
import org.joda.time.DateTime;
import unnamed.ErrorLogger;
import unnamed.FilmSession;
import unnamed.ScheduledFilm;
import unnamed.ScheduledFilmsWrapper;
import unnamed.StringUtils;

/**
 * Abstract base for operations that load scheduled films together with their sessions.
 */
public abstract class GetScheduledSessionsOperation extends GetServiceOperation<ScheduledFilmsWrapper> {
    /**
     * The query is built once in the constructor; getUrl and getHeaders read from it each time the
     * base class executes.
     */
    private final ODataQuery<ScheduledFilm> mRequest;

    public GetScheduledSessionsOperation(VistaApplication vistaApplication, RequestQueue requestQueue, ConnectivitySettings connectivitySettings, String userSessionId, String loyaltyMembershipId, List<String> cinemaIds) {
        super(vistaApplication, requestQueue);

        ODataClient client = new ODataClient(connectivitySettings.getODataUrl(), "3.0");
        // getResourceUrl is called during this constructor, before any subclass fields are set, so
        // implementations must return a value that does not depend on their own instance state.
        mRequest = client.query(ScheduledFilm.class, getResourceUrl());
        mRequest.expand("Sessions");
        // Only these fields are requested; parseNetworkResponse also reads other keys, which then
        // come back null from the map.
        mRequest.select("ScheduledFilmId,FilmHOPK,FilmHOCode,CinemaId,DisplaySequence,Sessions/CinemaId,Sessions/ID,Sessions/SessionId,Sessions/Showtime,Sessions/ScreenName,Sessions/AreaCategoryCodes,Sessions/SessionAttributesNames,Sessions/ConceptAttributesNames");

        if (!StringUtils.isEmpty(connectivitySettings.getClientClass())) {
            // String values are wrapped in single quotes as OData string literals, and each filter
            // is added only when its value is non-empty.
            mRequest.addParameter("salesChannel", "'" + connectivitySettings.getClientClass() + "'");
        }

        if (!StringUtils.isEmpty(userSessionId)) {
            mRequest.addParameter("userSessionId", "'" + userSessionId + "'");
        }

        if (!StringUtils.isEmpty(loyaltyMembershipId)) {
            mRequest.addParameter("loyaltyMembershipId", "'" + loyaltyMembershipId + "'");
        }

        mRequest.addParameter("includeAdvanceSales", "true");

        if (cinemaIds != null && cinemaIds.size() > 0) {
            // Several cinemas travel as one quoted, pipe-joined value: for example, ids 1 and 2
            // become '1|2'. A null or empty list leaves the filter out.
            mRequest.addParameter("cinemaIds", "'" + Joiner.on("|").join(cinemaIds) + "'");
        }
    }

    /**
     * Converts one parsed session into the app model, turning the showtime string into a DateTime
     * with Joda's ISO parser.
     */
    private Session buildSessionFromODataSessionModel(FilmSession osession) {
        Session session = new Session();
        session.setCinemaId(osession.getCinemaId());
        session.setID(osession.getID());
        session.setSessionId(osession.getSessionId());
        session.setShowtime(DateTime.parse(osession.getShowtime()));
        session.setScreenName(osession.getScreenName());
        session.setConceptAttributesNames(osession.getConceptAttributesNames());
        session.setSessionAttributesNames(osession.getSessionAttributesNames());
        return session;
    }

    @Override
    protected Map<String, String> getHeaders() {
        return mRequest.getHeaders();
    }

    protected abstract String getResourceUrl();

    @Override
    protected String getUrl() {
        return mRequest.getUrl();
    }

    /**
     * Treats the reply as bad whenever film or cinema data cannot be read, without looking at the
     * reply itself, so the base class reports FailedBadData and skips onComplete.
     */
    @Override
    protected boolean isBadData(ScheduledFilmsWrapper response) {
        try {
            FilmData filmData = getVistaApplication().getDataProvider().getFilmData();
            CinemaData cinemaData = getVistaApplication().getDataProvider().getCinemaData();
            filmData.getData();
            cinemaData.getData();
        } catch (NoDataAvailableException e) {
            return true;
        }
        return false;
    }

    @Override
    protected void onComplete(ScheduledFilmsWrapper response) {
        FilmData filmData = getVistaApplication().getDataProvider().getFilmData();
        CinemaData cinemaData = getVistaApplication().getDataProvider().getCinemaData();
        SessionData sessionData = getVistaApplication().getDataProvider().getSessionData();

        List<Film> currentFilms;
        List<Cinema> cinemas;

        try {
            currentFilms = filmData.getData();
            cinemas = cinemaData.getData();
        } catch (NoDataAvailableException e) {
            // Repeats the availability check from isBadData; if the data has gone away since that
            // check, nothing is linked.
            return;
        }

        // Sessions are converted once per scheduled film and then shared by the matching film and
        // cinema.
        for (ScheduledFilm scheduledFilm : response.getValue()) {
            List<Session> sessions = new ArrayList<Session>();

            for (FilmSession osession : scheduledFilm.getSessions()) {
                sessions.add(buildSessionFromODataSessionModel(osession));
            }

            for (Film currentFilm : currentFilms) {
                boolean filmMatches = false;

                // A non-empty FilmHOPK selects matching by id, comparing the scheduled film id
                // with the film's id; otherwise the head-office codes are compared.
                // parseNetworkResponse stores an empty FilmHOPK when the key is missing, which
                // sends such entries to the code comparison.
                if (!StringUtils.isEmpty(scheduledFilm.getFilmHOPK())) {
                    if (scheduledFilm.getScheduledFilmId().equals(currentFilm.getID())) {
                        filmMatches = true;
                    }
                } else if (!StringUtils.isEmpty(scheduledFilm.getFilmHOCode())) {
                    if (scheduledFilm.getFilmHOCode().equals(currentFilm.getHOFilmCode())) {
                        filmMatches = true;
                    }
                }

                // Only the first matching film is used. Its display sequence is recorded even when
                // no cinema matches. The cinema, film and session links are made only for the
                // first cinema whose id equals the scheduled film's CinemaId.
                if (filmMatches) {
                    filmData.setFilmDisplaySequence(scheduledFilm.getCinemaId(), currentFilm.getID(), scheduledFilm.getDisplaySequence());
                    for (Cinema cinema : cinemas) {
                        if (cinema.getId().equals(scheduledFilm.getCinemaId())) {
                            cinemaData.addCinemaForFilm(currentFilm.getID(), cinema);
                            filmData.addFilmAtCinema(cinema.getId(), currentFilm);
                            sessionData.addSessionsAtCinemaForFilm(cinema.getId(), currentFilm.getID(), sessions);
                            break;
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Runs on Volley's request thread instead of the main thread. The body is decoded with the
     * charset from the response headers and read into a generic Map. Each element of its "value"
     * array is then copied field by field into a ScheduledFilm.
     */
    @Override
    protected Response<ScheduledFilmsWrapper> parseNetworkResponse(NetworkResponse response) {
        Response<ScheduledFilmsWrapper> result;
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            Gson gson = new Gson();
            Map map = gson.fromJson(json, Map.class);
            ArrayList rootValue = (ArrayList) map.get("value");
            List<ScheduledFilm> scheduledFilms = new ArrayList<ScheduledFilm>();

            for (Object rootObject : rootValue) {
                Map newMap = (Map) rootObject;
                ScheduledFilm scheduledFilm = new ScheduledFilm();
                // A missing CinemaId is logged and stored as an empty string, which matches no
                // cinema in onComplete.
                if (newMap.get("CinemaId") != null) {
                    scheduledFilm.setCinemaId((String) newMap.get("CinemaId"));
                } else {
                    ErrorLogger.log("Null value for 'CinemaId' in jsonScheduledFilm: " + newMap.get("ScheduledFilmId"), newMap);
                    scheduledFilm.setCinemaId("");
                }

                // Gson reads JSON numbers in an untyped Map as Double, so intValue is taken; for
                // example, 3.0 becomes 3. A missing or empty value is logged and becomes 0.
                if (newMap.get("DisplaySequence") != null && !newMap.get("DisplaySequence").equals("")) {
                    scheduledFilm.setDisplaySequence(((Double) newMap.get("DisplaySequence")).intValue());
                } else {
                    ErrorLogger.log("Null or empty string value for 'DisplaySequence' in jsonScheduledFilm: " + newMap.get("ScheduledFilmId"), newMap);
                    scheduledFilm.setDisplaySequence(0);
                }

                if (newMap.get("FilmHOPK") != null) {
                    scheduledFilm.setFilmHOPK((String) newMap.get("FilmHOPK"));
                } else {
                    ErrorLogger.log("Null value for 'FilmHOPK' in jsonScheduledFilm: " + newMap.get("ScheduledFilmId"), newMap);
                    scheduledFilm.setFilmHOPK("");
                }

                scheduledFilm.setFilmHOCode((String) newMap.get("FilmHOCode"));
                scheduledFilm.setID((String) newMap.get("ID"));
                scheduledFilm.setOpeningDate((String) newMap.get("OpeningDate"));
                scheduledFilm.setRating((String) newMap.get("Rating"));
                scheduledFilm.setRatingAlt((String) newMap.get("RatingAlt"));
                scheduledFilm.setRatingDescription((String) newMap.get("RatingDescription"));
                scheduledFilm.setRatingDescriptionAlt((String) newMap.get("RatingDescriptionAlt"));
                scheduledFilm.setRunTime((Integer) newMap.get("RunTime"));
                scheduledFilm.setScheduledFilmId((String) newMap.get("ScheduledFilmId"));
                scheduledFilm.setSynopsis((String) newMap.get("Synopsis"));
                scheduledFilm.setSynopsisAlt((String) newMap.get("SynopsisAlt"));
                scheduledFilm.setTitle((String) newMap.get("Title"));
                scheduledFilm.setTitleAlt((String) newMap.get("TitleAlt"));
                scheduledFilm.setTrailerUrl((String) newMap.get("TrailerUrl"));
                scheduledFilm.setTwitterTag((String) newMap.get("TwitterTag"));
                scheduledFilm.setAdvanceBookingDate((String) newMap.get("AdvanceBookingDate"));
                scheduledFilm.setLoyaltyAdvanceBookingDate((String) newMap.get("LoyaltyAdvanceBookingDate"));
                scheduledFilm.setAdvertiseAdvanceBookingDate((Boolean) newMap.get("AdvertiseAdvanceBookingDate"));

                // Without a "Sessions" key, the scheduled film's sessions are left unset.
                ArrayList value = (ArrayList) newMap.get("Sessions");
                if (value != null) {
                    FilmSession[] sessions = new FilmSession[value.size()];
                    for (int i=0; i<value.size(); i++) {
                        Map sessionMap = (Map)value.get(i);
                        FilmSession session = new FilmSession();
                        session.setID((String) sessionMap.get("ID"));
                        session.setCinemaId((String)sessionMap.get("CinemaId"));
                        session.setSessionId((String)sessionMap.get("SessionId"));
                        session.setShowtime((String)sessionMap.get("Showtime"));
                        session.setScreenName((String)sessionMap.get("ScreenName"));
                        session.setAreaCategoryCodes((ArrayList) sessionMap.get("AreaCategoryCodes"));
                        session.setSessionAttributesNames((ArrayList) sessionMap.get("SessionAttributesNames"));
                        session.setConceptAttributesNames((ArrayList) sessionMap.get("ConceptAttributesNames"));
                        sessions[i] = session;
                    }
                    scheduledFilm.setSessions(sessions);
                }
                scheduledFilms.add(scheduledFilm);
            }

            // Cache entries come from the response's HTTP headers; only an unsupported charset is
            // turned into a ParseError.
            result = Response.success(new ScheduledFilmsWrapper(scheduledFilms), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        }
        return result;
    }
}
