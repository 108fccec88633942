/*
 * Loads all preferences from the OData "Preferences" feed, sorted by name, and files each one
 * under its preference type in the shared PreferenceData. executeAsync builds the query URL and
 * headers and queues a Volley GET whose JSON body is read into PreferenceResponse. The response
 * callback groups the results and then reports the full array to the listener. Preference types
 * must already be loaded in PreferenceData, because a preference whose type id finds no type is
 * not grouped.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.data.PreferenceData;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;
import nz.co.garlerex.android.movie.abc.service.volley.requests.VistaVolleyGetRequest;

import unnamed.ODataClient;
import unnamed.ODataQuery;
import unnamed.ODataPreference;
import unnamed.PreferenceType;

public class GetPreferencesOperation extends ServiceOperation
{
    private RequestQueue mRequestQueue;
    private ConnectivitySettings mConnectivitySettings;
    /**
     * Lookup target for preference types; the response callback appends to the preference lists of
     * the types it holds.
     */
    PreferenceData mPreferenceData;

    public GetPreferencesOperation(VistaApplication vistaApplication, RequestQueue requestQueue, ConnectivitySettings connectivitySettings, PreferenceData preferenceData)
    {
        super(vistaApplication);

        mRequestQueue = requestQueue;
        mConnectivitySettings = connectivitySettings;
        mPreferenceData = preferenceData;
    }

    @Override

    public void executeAsync(final OperationCompletionListener listener, List<OperationResult> previousResults)
    {
        // The client is built with protocol version "2.0", unlike the "3.0" used by the
        // scheduled-film queries.
        ODataClient client = new ODataClient(mConnectivitySettings.getODataUrl(), "2.0");
        ODataQuery<ODataPreference> builder = client.query(ODataPreference.class, "Preferences").orderBy("Name");

        String url = builder.getUrl();

        HashMap<String, String> headers = builder.getHeaders();

        VistaVolleyGetRequest<PreferenceResponse> request = new VistaVolleyGetRequest<PreferenceResponse>(url, PreferenceResponse.class, new Response.Listener<PreferenceResponse>()
        {
            @Override
            public void onResponse(PreferenceResponse response)
            {
                // A preference whose type id finds no match is not grouped anywhere, yet it still
                // appears in the array passed to the listener below.
                for (ODataPreference p : response.value)
                {
                    PreferenceType pt = mPreferenceData.getPreferenceTypeById(p.PreferenceTypeId);

                    if (pt != null)
                    {
                        pt.Preferences.add(p);
                    }
                }

                listener.onOperationComplete(new OperationResult(GetPreferencesOperation.this, response.value));
            }
        }, getErrorListener(listener), headers);

        mRequestQueue.add(request);
    }

    /**
     * Mirrors the response body, whose top-level "value" array holds the preferences.
     */
    class PreferenceResponse implements Serializable
    {
        ODataPreference[] value;
    }
}
