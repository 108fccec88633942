/*
 * Refreshes which cached films are now showing by calling the OData GetNowShowingScheduledFilms
 * function. The constructor builds the query once and adds quoted string parameters only when they
 * are non-empty. It always asks for advance sales and sets skipSessionLoad to true. The base
 * GetServiceOperation reads its URL and headers from that query. isBadData reports bad data when
 * no film data is cached, and onComplete returns early in that case. Otherwise every film marked
 * NOW_SHOWING is reset to UNKNOWN, and each scheduled film found in the cache gets its per-cinema
 * display sequence, NOW_SHOWING status and opening dates.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import com.android.volley.RequestQueue;

import java.util.List;
import java.util.Map;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.data.FilmData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.NoDataAvailableException;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;
import nz.co.garlerex.android.movie.abc.models.Film;
import nz.co.garlerex.android.movie.abc.models.FilmStatus;

import com.google.common.base.Joiner;
import unnamed.ODataClient;
import unnamed.ODataQuery;
import unnamed.ScheduledFilm;
import unnamed.ScheduledFilmsWrapper;
import unnamed.StringUtils;

public class GetNowShowingFilmsOperation extends GetServiceOperation<ScheduledFilmsWrapper> {
    private final ODataQuery<ScheduledFilm> mRequest;

    public GetNowShowingFilmsOperation(VistaApplication vistaApplication, RequestQueue requestQueue, ConnectivitySettings connectivitySettings, String userSessionId, String loyaltyMembershipId, List<String> cinemaIds) {
        super(vistaApplication, requestQueue);

        // OData protocol version "3.0" is used for this query.
        ODataClient oDataClient = new ODataClient(connectivitySettings.getODataUrl(), "3.0");
        mRequest = oDataClient.query(ScheduledFilm.class, "GetNowShowingScheduledFilms");

        if (!StringUtils.isEmpty(connectivitySettings.getClientClass())) {
            // String values are wrapped in single quotes as OData string literals; empty or null
            // values leave the parameter out.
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
            // Cinema ids are joined with a pipe into one quoted value, e.g. ["1","7"] becomes
            // '1|7'; a null or empty list omits the parameter.
            mRequest.addParameter("cinemaIds", "'" + Joiner.on("|").join(cinemaIds) + "'");
        }
        mRequest.addParameter("skipSessionLoad", "true");
    }

    @Override
    protected Map<String, String> getHeaders() {
        return mRequest.getHeaders();
    }

    @Override
    protected String getUrl() {
        return mRequest.getUrl();
    }

    @Override
    protected boolean isBadData(ScheduledFilmsWrapper response) {
        // The response body is not inspected; the check depends only on whether the film cache can
        // supply data.
        FilmData filmData = getVistaApplication().getDataProvider().getFilmData();
        try {
            filmData.getData();
        } catch (NoDataAvailableException e) {
            return true;
        }

        return false;
    }

    @Override
    protected void onComplete(ScheduledFilmsWrapper response) {
        FilmData filmData = getVistaApplication().getDataProvider().getFilmData();
        List<Film> films = null;
        try {
            films = filmData.getData();
        } catch (NoDataAvailableException e) {
            return;
        }

        // Reset first so films that are missing from the new schedule stop being NOW_SHOWING;
        // films with any other status are left alone.
        for (Film film : films) {
            if (film.getStatus() == FilmStatus.NOW_SHOWING) {
                film.setStatus(FilmStatus.UNKNOWN);
            }
        }

        for (ScheduledFilm schFilm : response.getValue()) {
            // Scheduled films that are not in the cache are skipped and change nothing.
            Film film = filmData.getFilmForId(schFilm.getScheduledFilmId());
            if (film != null) {
                // The display sequence is stored per cinema and film, so the same film can have a
                // different order at each cinema.
                filmData.setFilmDisplaySequence(schFilm.getCinemaId(), film.getID(), schFilm.getDisplaySequence());
                film.setStatus(FilmStatus.NOW_SHOWING);
                // Opening dates are set through the helper shared with the coming-soon operation.
                GetComingSoonFilmsOperation.setOpeningDatesFromODataFilm(film, schFilm);
            } else {
                String.format("Film %s not found", schFilm.getScheduledFilmId());
            }
        }
    }
}
