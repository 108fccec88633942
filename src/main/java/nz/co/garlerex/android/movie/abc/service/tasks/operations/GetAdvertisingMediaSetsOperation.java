/*
 * Fetches advertising media sets over OData for the advertising profiles returned by the previous
 * operation in the chain, caches them and passes the array on. It reads the last previous result
 * as an AdvertisingProfile array. It then builds one filter that ORs an id match per profile and
 * queues a Volley GET against the AdvertisingMediaSets entity set. It must therefore run after an
 * operation whose result data is that array, such as GetAdvertisingProfilesOperation.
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
import nz.co.garlerex.android.movie.abc.service.tasks.TaskSuccessState;
import nz.co.garlerex.android.movie.abc.service.volley.requests.VistaVolleyGetRequest;

import unnamed.AdvertisingMediaSet;
import unnamed.AdvertisingProfile;
import unnamed.ODataClient;
import unnamed.ODataQuery;

public class GetAdvertisingMediaSetsOperation extends ServiceOperation {
    public GetAdvertisingMediaSetsOperation(VistaApplication vistaApplication) {
        super(vistaApplication);
    }

    @Override
    public void executeAsync(final OperationCompletionListener listener, List<OperationResult> previousResults) {
        // Need to get this data after the profiles op
        if (previousResults == null || previousResults.size() == 0) {
            // Thrown synchronously from executeAsync before any request is queued, rather than
            // reported through the listener.
            throw new IllegalArgumentException("Previous results are required");
        }
        // Only the most recent result is read; the cast throws if its data is not an
        // AdvertisingProfile array.
        AdvertisingProfile[] adProfiles = (AdvertisingProfile[]) previousResults.get(previousResults.size() - 1).getData(); // Get the ad profile set
        String odataEndpoint = VistaSettings.INSTANCE.getODataUrl();
        ODataClient oClient = new ODataClient(odataEndpoint, "2.0");

        StringBuilder b = new StringBuilder();

        // Ids A and B give "AdvertisingProfileId eq 'A' or AdvertisingProfileId eq 'B'". An empty
        // profile array leaves the filter string empty.
        for (AdvertisingProfile adProfile : adProfiles) {
            if (b.length() > 0) b.append(" or ");
            b.append(String.format("AdvertisingProfileId eq '%s'", adProfile.getId()));
        }

        ODataQuery q = oClient.query(AdvertisingProfile.class, "AdvertisingMediaSets").filter(b.toString());
        String url = q.getUrl();
        HashMap<String, String> headers = q.getHeaders();

        getVistaApplication().getVolleyProvider().getRequestQueue().add(new VistaVolleyGetRequest<AdvertisingMediaODataResponse>(
                url,
                AdvertisingMediaODataResponse.class,
                new Response.Listener<AdvertisingMediaODataResponse>() {
                    @Override
                    public void onResponse(AdvertisingMediaODataResponse response) {
                        // A reply without a value array is reported as FailedBadData with the
                        // whole response attached. An empty array still counts as success and
                        // stores an empty list.
                        if (response.value != null) {
                            List<AdvertisingMediaSet> setList = new ArrayList<>(response.value.length);
                            Collections.addAll(setList, response.value);
                            // The cache is updated before the listener fires, so anything reacting
                            // to completion already sees the new sets.
                            getVistaApplication().getDataProvider().getAdvertisingData().setData(setList);
                            listener.onOperationComplete(new OperationResult(GetAdvertisingMediaSetsOperation.this, response.value));
                        } else {
                            listener.onOperationFailure(TaskSuccessState.FailedBadData, new OperationResult(GetAdvertisingMediaSetsOperation.this, response));
                        }
                    }
                }, getErrorListener(listener), headers
        ));
    }

    /**
     * Receives the entries of the OData reply's value array.
     */
    class AdvertisingMediaODataResponse implements Serializable
    {
        AdvertisingMediaSet [] value;
    }
}
