/*
 * Fetches the film genres from the OData FilmGenres set and queues the request on the
 * application's Volley queue. The reply is decoded into GenreODataResponse and handed to
 * GenresListener, while failures go to the base class's error listener.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import java.util.HashMap;
import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.VistaSettings;
import nz.co.garlerex.android.movie.abc.service.volley.requests.VistaVolleyGetRequest;

import unnamed.ODataClient;
import unnamed.ODataQuery;
import unnamed.FilmGenre;

public class GetGenresOperation extends ServiceOperation {

    public GetGenresOperation(VistaApplication vistaApplication) {
        super(vistaApplication);
    }

    @Override
    public void executeAsync(OperationCompletionListener completionListener, List<OperationResult> resultList) {
        // The OData URL comes from the global settings, and the query is rebuilt on each call with
        // no filter.
        String odataHostUrl = VistaSettings.INSTANCE.getODataUrl();
        ODataQuery<FilmGenre> query = new ODataClient(odataHostUrl, "2.0")
                .query(FilmGenre.class, "FilmGenres");

        String url = query.getUrl();
        HashMap<String, String> headers = query.getHeaders();

        getVistaApplication().getVolleyProvider().getRequestQueue().add(new VistaVolleyGetRequest<GenreODataResponse>(url, GenreODataResponse.class, new GenresListener(this, completionListener), getErrorListener(completionListener), headers));
    }
}
