/*
 * Builds one OData query over Films and queues it on the application's Volley queue. The reply is
 * handled by FilmsListener, which also calls setOpeningDatesFromODataFilm for each film.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.data.FilmData;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.VistaSettings;
import nz.co.garlerex.android.movie.abc.models.Film;
import nz.co.garlerex.android.movie.abc.service.volley.requests.VistaVolleyGetRequest;
import nz.co.garlerex.android.movie.abc.utils.Now;

import unnamed.ShowtimeFormatter;
import unnamed.ODataClient;
import unnamed.ODataQuery;
import unnamed.ODataFilm;
import org.joda.time.DateTime;

/**
 * Loads the films that are scheduled or not yet opened and saves them to the film data.
 */
public class GetFilmsOperation extends ServiceOperation {

    public GetFilmsOperation(VistaApplication vistaApplication) {
        super(vistaApplication);
    }

    /**
     * Adds an HOFilmCode parameter holding the film data's scheduled codes copied into a new list;
     * when those codes are null, no parameter is added.
     */
    private void filterByScheduledFilms(ODataQuery<ODataFilm> odata) {
        FilmData filmData = getVistaApplication().getDataProvider().getFilmData();
        if (filmData.getScheduledFilmHOCodes() != null) {
            odata.addParameter("HOFilmCode", new ArrayList<String>(filmData.getScheduledFilmHOCodes()));
        }
    }

    private void filterByScheduledOrNotYetOpened(ODataQuery<ODataFilm> odata) {
        // Joined with or, so a scheduled film matches even after it has opened; the current time
        // is fixed when the query is built, so a query built at noon keeps asking for films
        // opening after noon.
        odata.filter(String.format("IsScheduledAtCinema eq true or OpeningDate gt datetime'%s'", ShowtimeFormatter.format(Now.get())));
    }

    /**
     * Only the opening date is handled here; a null date leaves the film unchanged, and a
     * malformed one makes DateTime.parse throw.
     */
    public static void setOpeningDatesFromODataFilm(Film film, ODataFilm odataFilm) {
        if (odataFilm.getOpeningDate() != null)
            film.setOpeningDate(DateTime.parse((odataFilm.getOpeningDate())));
    }

    @Override
    public void executeAsync(OperationCompletionListener completionListener, List<OperationResult> resultList) {
        String odataHostUrl = VistaSettings.INSTANCE.getODataUrl();
        ODataQuery<ODataFilm> query =
                new ODataClient(odataHostUrl, "2.0")
                        .query(ODataFilm.class, "Films");
        filterByScheduledOrNotYetOpened(query);
        String url = query.getUrl();
        HashMap<String, String> headers = query.getHeaders();

        getVistaApplication().getVolleyProvider().getRequestQueue().add(
                new VistaVolleyGetRequest<FilmODataResponse>(url, FilmODataResponse.class, new FilmsListener(this, completionListener), getErrorListener(completionListener), headers));
    }
}
