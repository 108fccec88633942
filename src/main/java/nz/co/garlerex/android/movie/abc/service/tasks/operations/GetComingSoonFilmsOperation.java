/*
 * Fetches films scheduled as coming soon and merges them into film data that is already loaded.
 * The constructor builds one OData query with optional sales channel, loyalty member, user session
 * and cinema filters, and getUrl and getHeaders just read from it. isBadData and onComplete both
 * need the film data to already hold a list, so a full film load has to run before this operation.
 * Known films are flagged coming soon, unknown ones are mapped and appended, and every film in the
 * reply gets a per-cinema display sequence.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import com.android.volley.RequestQueue;

import java.util.List;
import java.util.Map;

import nz.co.garlerex.android.movie.abc.Mapper;
import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.data.FilmData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.NoDataAvailableException;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;
import nz.co.garlerex.android.movie.abc.models.Film;
import nz.co.garlerex.android.movie.abc.models.FilmStatus;

import org.modelmapper.ModelMapper;
import com.google.common.base.Joiner;
import org.joda.time.DateTime;
import unnamed.ODataFilm;
import unnamed.ODataClient;
import unnamed.ODataQuery;
import unnamed.ScheduledFilm;
import unnamed.ScheduledFilmsWrapper;
import unnamed.StringUtils;

public class GetComingSoonFilmsOperation extends GetServiceOperation<ScheduledFilmsWrapper> {
    /**
     * Built once in the constructor and never replaced, so repeated URL or header reads describe
     * the same request.
     */
    private final ODataQuery<ODataFilm> mRequest;

    public GetComingSoonFilmsOperation(VistaApplication vistaApplication, RequestQueue requestQueue, ConnectivitySettings connectivitySettings, String userSessionId,
                                       String loyaltyMembershipId, List<String> cinemaIds) {
        super(vistaApplication, requestQueue);
        final ODataClient client = new ODataClient(connectivitySettings.getODataUrl(), "2.0");
        mRequest = client.query(ODataFilm.class, "GetComingSoonScheduledFilms");
        // Sales channel
        if(!StringUtils.isBlank(connectivitySettings.getClientClass())) {
            // String values are wrapped in single quotes as OData literals, so a client class X is
            // sent as 'X'; a blank or null class adds no parameter.
            mRequest.addParameter("salesChannel", "\'" + connectivitySettings.getClientClass() + "\'");
        }
        mRequest.addParameter("includeAdvanceSales", "true");
        // Membership and session ids follow the same rule: they are sent quoted, and only when not
        // blank.
        if (! StringUtils.isBlank(loyaltyMembershipId))
            mRequest.addParameter("loyaltyMembershipId", "\'" + loyaltyMembershipId + "\'");
        if(!StringUtils.isBlank(userSessionId))
            mRequest.addParameter("userSessionId", "\'" + userSessionId + "\'");
        // Cinema ids are joined with a pipe into one quoted value, so ["1", "2"] becomes '1|2'; a
        // null or empty list sends no cinema filter.
        if(cinemaIds != null && cinemaIds.size() > 0) {
            mRequest.addParameter("cinemaIds", "\'" + Joiner.on("|").join(cinemaIds) + "\'");
        }
        mRequest.addParameter("skipSessionLoad", "true");
    }

    @Override
    protected String getUrl() {
        return mRequest.getUrl();
    }

    @Override
    protected Map<String, String> getHeaders() {
        return mRequest.getHeaders();
    }

    /**
     * Each of the three dates is parsed only when present, so a null leaves the film's current
     * value in place; a malformed date string makes DateTime.parse throw.
     */
    public static void setOpeningDatesFromODataFilm(Film webFilm, ScheduledFilm filmJson) {
        if (filmJson.getOpeningDate() != null)
            webFilm.setOpeningDate(org.joda.time.DateTime.parse(filmJson.getOpeningDate()));
        if (filmJson.getAdvanceBookingDate() != null)
            webFilm.setAdvanceBookingDate(DateTime.parse(filmJson.getAdvanceBookingDate()));
        if (filmJson.getLoyaltyAdvanceBookingDate() != null)
            webFilm.setLoyaltyAdvanceBookingDate(DateTime.parse(filmJson.getLoyaltyAdvanceBookingDate()));
    }


    /**
     * Marks the reply as bad whenever the film data holds no list yet, whatever the reply itself
     * contains.
     */
    @Override
    protected boolean isBadData(ScheduledFilmsWrapper filmsWebResponse) {
        FilmData filmData = getVistaApplication().getDataProvider().getFilmData();
        try {
            filmData.getData();
        } catch (NoDataAvailableException e) {
            return true;
        }
        return false;
    }

    @Override
    protected void onComplete(ScheduledFilmsWrapper filmsWebResponse) {
        FilmData filmData = getVistaApplication().getDataProvider().getFilmData();
        List<Film> films;
        try {
            films = filmData.getData();
        } catch (NoDataAvailableException e) {
            // Without loaded films there is nothing to merge into, so the reply is dropped.
            return;
        }
        ModelMapper mapper = Mapper.INSTANCE;
        for (ScheduledFilm scheduledFilmJsonFilm : filmsWebResponse.getValue()) {
            Film existingFilm = filmData.getFilmForId(scheduledFilmJsonFilm.getScheduledFilmId());
            if (existingFilm != null) {
                // An existing film only has its status changed, and its other fields are kept.
                existingFilm.setStatus(FilmStatus.COMING_SOON);
            } else {
                Film webFilm = mapper.map(scheduledFilmJsonFilm, Film.class);
                // The id and HO film code are set by hand from the scheduled film's own getters,
                // followed by the coming-soon status, flag and dates.
                webFilm.setID(scheduledFilmJsonFilm.getScheduledFilmId());
                webFilm.setHOFilmCode(scheduledFilmJsonFilm.getFilmHOCode());
                webFilm.setStatus(FilmStatus.COMING_SOON);
                webFilm.setComingSoon(true);
                setOpeningDatesFromODataFilm(webFilm, scheduledFilmJsonFilm);
                // New films are appended to the list returned by getData instead of being stored
                // through setData.
                films.add(webFilm);
            }
            // Runs for existing and new films alike, recording each film's display sequence for
            // the cinema it is scheduled at.
            filmData.setFilmDisplaySequence(scheduledFilmJsonFilm.getCinemaId(), scheduledFilmJsonFilm.getScheduledFilmId(), scheduledFilmJsonFilm.getDisplaySequence());
        }
    }
}
