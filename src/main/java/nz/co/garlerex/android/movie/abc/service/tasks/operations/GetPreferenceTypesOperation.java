/*
 * Loads all preference types from the OData PreferenceTypes set, ordered by Name, and stores them
 * in the injected PreferenceData. The query uses OData protocol version "2.0" and the connectivity
 * settings URL. It is sent with the query's headers on the injected request queue. Each returned
 * type gets a new empty Preferences list before it is stored, and the listener receives that same
 * stored list. Errors go through the inherited error listener.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.data.PreferenceData;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;
import nz.co.garlerex.android.movie.abc.service.volley.requests.VistaVolleyGetRequest;

import unnamed.ODataClient;
import unnamed.ODataQuery;
import unnamed.PreferenceType;

public class GetPreferenceTypesOperation extends ServiceOperation {
    private RequestQueue mRequestQueue;
    private ConnectivitySettings mConnectivitySettings;
    PreferenceData mPreferenceData;

    public GetPreferenceTypesOperation(VistaApplication vistaApplication, RequestQueue requestQueue, ConnectivitySettings connectivitySettings, PreferenceData preferenceData) {
        super(vistaApplication);

        mRequestQueue = requestQueue;
        mConnectivitySettings = connectivitySettings;
        mPreferenceData = preferenceData;
    }

    @Override
    public void executeAsync(final OperationCompletionListener listener, List<OperationResult> results) {
        ODataClient client = new ODataClient(mConnectivitySettings.getODataUrl(), "2.0");

        ODataQuery<PreferenceType> query = client.query(PreferenceType.class, "PreferenceTypes")
                .orderBy("Name");

        String url = query.getUrl();
        HashMap<String, String> headers = query.getHeaders();

        VistaVolleyGetRequest request = new VistaVolleyGetRequest<>(url, PreferenceTypeResponse.class, new Response.Listener<PreferenceTypeResponse>() {
            @Override
            public void onResponse(PreferenceTypeResponse response) {

                final List<PreferenceType> preferenceTypes = new ArrayList<PreferenceType>();

                for (PreferenceType preferenceType : response.value) {
                    // Replaces any Preferences that came in the response with an empty list, so
                    // stored types start with no preferences.
                    preferenceType.Preferences = new ArrayList<>();
                    preferenceTypes.add(preferenceType);
                }

                // Stored before the listener is called, so listeners reading PreferenceData
                // already see the new types.
                mPreferenceData.setPreferenceTypes(preferenceTypes);

                OperationResult result = new OperationResult(GetPreferenceTypesOperation.this, preferenceTypes);
                listener.onOperationComplete(result);
            }
        }, getErrorListener(listener), headers);

        mRequestQueue.add(request);
    }

    /**
     * Deserialization target whose value array holds the returned preference types.
     */
    class PreferenceTypeResponse implements Serializable {
        PreferenceType[] value;
    }
}
