/*
 * Fetches the head-office codes of every scheduled film and stores them as a set in the shared
 * FilmData. The constructor builds the OData query once, limited to four fields, using the global
 * VistaSettings rather than passed-in settings. When the operation runs, the base class reads the
 * query's URL and headers, parses the reply into a ScheduledFilmsWrapper and then calls
 * onComplete.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.data.FilmData;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.VistaSettings;

import unnamed.ODataClient;
import unnamed.ODataQuery;
import unnamed.ScheduledFilm;
import unnamed.ScheduledFilmsWrapper;

/**
 * Requests all scheduled film IDs.
 */
public class GetScheduledFilmIDsOperation extends GetServiceOperation<ScheduledFilmsWrapper> {

    public static final String Uri = "ScheduledFilms";
    private final ODataQuery<ScheduledFilm> mRequest;

    public GetScheduledFilmIDsOperation(VistaApplication vistaApplication) {
        super(vistaApplication, vistaApplication.getVolleyProvider().getRequestQueue());
        VistaSettings settings = VistaSettings.INSTANCE;
        ODataClient client = new ODataClient(settings.getODataUrl(), "3.0");
        mRequest = client.query(ScheduledFilm.class, Uri);
        mRequest.select("ScheduledFilmId,CinemaId,DisplaySequence,FilmHOCode");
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
    protected void onComplete(ScheduledFilmsWrapper response) {
        FilmData filmData = getVistaApplication().getDataProvider().getFilmData();

        Set<String> filmIds = new HashSet<String>();
        // The set removes repeats, so a film scheduled at several cinemas contributes its code
        // once, and the whole set is handed over in one call.
        for (ScheduledFilm scheduledFilm : response.getValue()) {
            filmIds.add(scheduledFilm.getFilmHOCode());
        }
        filmData.setScheduledFilmHOCodes(filmIds);
    }

}
