/*
 * Requests, over OData, the advertising profiles flagged for mobile and hands the resulting array
 * to the listener as result data, without caching it. GetAdvertisingMediaSetsOperation reads that
 * array from the last previous result, so this operation is meant to run immediately before it.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import com.android.volley.Response;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.VistaSettings;
import nz.co.garlerex.android.movie.abc.service.volley.requests.VistaVolleyGetRequest;

import unnamed.AdvertisingProfile;
import unnamed.ODataClient;
import unnamed.ODataQuery;

public class GetAdvertisingProfilesOperation extends ServiceOperation {
    public GetAdvertisingProfilesOperation(VistaApplication vistaApplication) {
        super(vistaApplication);
    }

    @Override
    public void executeAsync(final OperationCompletionListener listener, List<OperationResult> previousResults) {
        String odataEndpoint = VistaSettings.INSTANCE.getODataUrl();
        ODataClient oClient = new ODataClient(odataEndpoint, "2.0");
        // Keeps only profiles whose IsForMobile is true.
        ODataQuery q = oClient.query(AdvertisingProfile.class, "AdvertisingProfiles").filter("IsForMobile eq true");
        String url = q.getUrl();
        HashMap<String, String> headers = q.getHeaders();

        getVistaApplication().getVolleyProvider().getRequestQueue().add(new VistaVolleyGetRequest<AdvertisingProfileODataResponse>(
                url,
                AdvertisingProfileODataResponse.class,
                new Response.Listener<AdvertisingProfileODataResponse>() {
                    @Override
                    public void onResponse(AdvertisingProfileODataResponse response) {
                        // The array is passed on unchanged with no null check, so a null value
                        // reaches the next step as is.
                        listener.onOperationComplete(new OperationResult(GetAdvertisingProfilesOperation.this, response.value));
                    }
                }, getErrorListener(listener), headers
        ));
    }

    /**
     * Receives the entries of the OData reply's value array.
     */
    class AdvertisingProfileODataResponse implements Serializable
    {
        AdvertisingProfile [] value;
    }
}
