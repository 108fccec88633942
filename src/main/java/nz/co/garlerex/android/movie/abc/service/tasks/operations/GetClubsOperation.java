/*
 * Loads the clubs from the OData service ordered by name. It caches them in the data provider's
 * club data and also passes the raw array on as the operation's result data.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import com.android.volley.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.VistaSettings;
import nz.co.garlerex.android.movie.abc.service.volley.requests.VistaVolleyGetRequest;

import unnamed.Club;
import unnamed.ODataClient;
import unnamed.ODataQuery;

public class GetClubsOperation extends ServiceOperation {

    public GetClubsOperation(VistaApplication vistaApplication) {
        super(vistaApplication);
    }

    public void executeAsync(final OperationCompletionListener listener, List<OperationResult> previousResults) {

        String odataEndpoint = VistaSettings.INSTANCE.getODataUrl();
        ODataClient oClient = new ODataClient(odataEndpoint, "2.0");
        ODataQuery q = oClient.query(Club.class, "Clubs").orderBy( "Name" );
        String url = q.getUrl();
        HashMap<String, String> headers = q.getHeaders();

        getVistaApplication().getVolleyProvider().getRequestQueue().add(new VistaVolleyGetRequest<ClubODataResponse>(
                url,
                ClubODataResponse.class,
                new Response.Listener<ClubODataResponse>() {
                    @Override
                    public void onResponse(ClubODataResponse response) {
                        List<Club> list = new ArrayList<Club>();
                        // Collections.addAll copies the array in order, so the list keeps the
                        // service's name order; a null array throws here.
                        Collections.addAll(list, response.value);
                        getVistaApplication().getDataProvider().getClubData().setData(list);
                        // Unlike the cinema and attribute operations, the result carries the
                        // array, so a following operation can read it from previousResults.
                        listener.onOperationComplete(new OperationResult(GetClubsOperation.this, response.value));
                    }
                }, getErrorListener(listener), headers
        ));
    }

    /**
     * Receives the entries of the OData reply's value array.
     */
    class ClubODataResponse implements Serializable
    {
        Club [] value;
    }
}
