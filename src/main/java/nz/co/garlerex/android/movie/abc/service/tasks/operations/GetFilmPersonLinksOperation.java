/*
 * Loads the person links for one film unless that film already has them. When they are needed, it
 * queries the OData FilmPersonLinks set filtered by film id and queues a Volley request. The reply
 * goes to FilmPersonLinksListener, which attaches the links to the film and signals completion.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import java.util.HashMap;
import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.VistaSettings;
import nz.co.garlerex.android.movie.abc.models.Film;
import nz.co.garlerex.android.movie.abc.service.volley.requests.VistaVolleyGetRequest;

import unnamed.ODataClient;
import unnamed.ODataQuery;
import unnamed.ODataFilmPersonLink;

public class GetFilmPersonLinksOperation extends ServiceOperation {

    String filmId;

    public GetFilmPersonLinksOperation(VistaApplication vistaApplication, String filmId) {
        super(vistaApplication);
        this.filmId = filmId;
    }

    @Override
    public void executeAsync(OperationCompletionListener completionListener, List<OperationResult> resultList) {
        Film film = getVistaApplication().getDataProvider().getFilmData().getFilmForId(filmId);
        // A film missing from the film data also triggers the request; a non-null but empty list
        // counts as already loaded, so no request is sent.
        final boolean filmHasPersonLinks = (film != null && film.getPersonLinks() != null);
        if(filmHasPersonLinks) {
            completionListener.onOperationComplete();
        } else {
            String odataHostUrl = VistaSettings.INSTANCE.getODataUrl();
            final ODataClient oDataClient = new ODataClient(odataHostUrl, "2.0");
            // The id is quoted as an OData string, so an id of 123 gives FilmId eq '123'.
            final String filter = String.format("FilmId eq '%s'", filmId);
            ODataQuery<ODataFilmPersonLink> query = (ODataQuery<ODataFilmPersonLink>) oDataClient.query(ODataFilmPersonLink.class, "FilmPersonLinks").filter(filter);

            String url = query.getUrl();
            HashMap<String, String> headers = query.getHeaders();

            getVistaApplication().getVolleyProvider().getRequestQueue().add(new VistaVolleyGetRequest<FilmPersonLinkODataResponse>(url, FilmPersonLinkODataResponse.class, new FilmPersonLinksListener(this, completionListener), getErrorListener(completionListener), headers));
        }
    }
}
