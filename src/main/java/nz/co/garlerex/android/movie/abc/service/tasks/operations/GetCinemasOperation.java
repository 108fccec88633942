/*
 * Loads the cinemas from the OData service ordered by name and maps each one to the app's Cinema
 * model. Coordinates of zero are cleared, and the list is stored in the data provider's cinema
 * data. Completion carries no result data, so downstream steps read cinemas from the data
 * provider.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import com.android.volley.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nz.co.garlerex.android.movie.abc.Mapper;
import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.VistaSettings;
import nz.co.garlerex.android.movie.abc.models.Cinema;
import nz.co.garlerex.android.movie.abc.service.volley.requests.VistaVolleyGetRequest;

import unnamed.ODataCinema;
import unnamed.ODataClient;
import unnamed.ODataQuery;
import org.modelmapper.ModelMapper;

/**
 * Returns cinemas
 */
public class GetCinemasOperation extends ServiceOperation {

    public GetCinemasOperation(VistaApplication vistaApplication) {
        super(vistaApplication);
    }

    @Override
    public void executeAsync(final OperationCompletionListener listener, List<OperationResult > previousResults) {
        String odataEndpoint = VistaSettings.INSTANCE.getODataUrl();
        ODataClient oClient = new ODataClient(odataEndpoint, "2.0");
        ODataQuery q = oClient.query(ODataCinema.class, "Cinemas").orderBy( "Name" );
        String url = q.getUrl();
        HashMap<String, String> headers = q.getHeaders();

        getVistaApplication().getVolleyProvider().getRequestQueue().add(new VistaVolleyGetRequest<CinemaODataResponse>(
                url,
                CinemaODataResponse.class,
                new Response.Listener<CinemaODataResponse>() {
                    @Override
                    public void onResponse(CinemaODataResponse response) {
                        // Map onto local cinema
                        ModelMapper mapper = Mapper.INSTANCE;
                        List<Cinema> list = new ArrayList<Cinema>();
                        for( ODataCinema cl: response.value ) {
                            Cinema l = mapper.map(cl, Cinema.class);
                            // A coordinate of exactly 0 is treated as unknown and becomes null, so
                            // callers checking for null see no location. For example, latitude 0.0
                            // with longitude 174.7 ends as null and 174.7. The null check comes
                            // first so that a missing value is never unboxed.
                            if( l.getLatitude() != null && l.getLatitude() == 0 ) l.setLatitude(null);
                            if( l.getLongitude() != null  && l.getLongitude() == 0 ) l.setLongitude(null);
                            list.add(l);
                        }

                        // Stored before the listener is told, so completion handlers already see
                        // the new list.
                        getVistaApplication().getDataProvider().getCinemaData().setData(list);
                        listener.onOperationComplete();
                    }
                }, getErrorListener(listener), headers
        ));
    }

    /**
     * Receives the entries of the OData reply's value array.
     */
    class CinemaODataResponse implements Serializable
    {
        ODataCinema[] value;
    }

}
