package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import com.android.volley.RequestQueue;

import java.util.HashMap;
import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.data.PreferenceData;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;
import nz.co.garlerex.android.movie.abc.service.volley.requests.VistaVolleyGetRequest;

import unnamed.LoyaltyCinema;
import unnamed.ODataClient;
import unnamed.ODataQuery;

/**
 * Fetches the loyalty cinema list over OData. The response listener stores it in preference data.
 */
public class GetLoyaltyCinemasOperation
	extends ServiceOperation
{

	public GetLoyaltyCinemasOperation(VistaApplication application, RequestQueue requestQueue, ConnectivitySettings connectivitySettings, PreferenceData preferenceData)
	{
		super(application);
		mRequestQueue = requestQueue;
		mConnectivitySettings = connectivitySettings;
		mPreferenceData = preferenceData;
	}

	@Override
	public void executeAsync(ServiceOperation.OperationCompletionListener completionListener, List<ServiceOperation.OperationResult> parentResults)
	{
		// Only the Name field is requested. The reply is parsed into the GenreResponse wrapper,
		// whose value array holds the cinemas.
		ODataQuery query = (ODataQuery) (new ODataClient(mConnectivitySettings.getODataUrl(), "2.0")).query(LoyaltyCinema.class, "LoyaltyCinemas").select("Name");
		String sUrl = query.getUrl();
		HashMap hashmap = query.getParams();
		// parentResults is not used. Failures go through the inherited error listener.
		mRequestQueue.add(new VistaVolleyGetRequest<>(sUrl, GetLoyaltyCinemasOperation$GenreResponse.class, new GetLoyaltyCinemasOperation$1(this, completionListener), getErrorListener(completionListener), hashmap));
	}

	private ConnectivitySettings mConnectivitySettings;
	/**
	 * Package-private, unlike the other fields, so the response listener can store the list.
	 */
	PreferenceData mPreferenceData;
	private RequestQueue mRequestQueue;
}
