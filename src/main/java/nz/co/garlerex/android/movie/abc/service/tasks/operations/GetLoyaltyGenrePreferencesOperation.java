package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import com.android.volley.RequestQueue;

import java.util.HashMap;
import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.data.PreferenceData;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;
import nz.co.garlerex.android.movie.abc.service.volley.requests.VistaVolleyGetRequest;

import unnamed.LoyaltyGenrePreference;
import unnamed.ODataClient;
import unnamed.ODataQuery;

/**
 * Fetches loyalty genre preferences over OData and keeps preference data for storing them.
 */
public class GetLoyaltyGenrePreferencesOperation
	extends ServiceOperation
{

	public GetLoyaltyGenrePreferencesOperation(VistaApplication application, RequestQueue requestQueue, ConnectivitySettings connectivitySettings, PreferenceData preferenceData)
	{
		super(application);
		mRequestQueue = requestQueue;
		mConnectivitySettings = connectivitySettings;
		mPreferenceData = preferenceData;
	}

	@Override
	public void executeAsync(ServiceOperation.OperationCompletionListener completionListener, List<ServiceOperation.OperationResult> parentResults)
	{
		// Only Name is requested. Replies are parsed into the GenreResponse wrapper declared for
		// this operation.
		ODataQuery query = (ODataQuery) (new ODataClient(mConnectivitySettings.getODataUrl(), "2.0")).query(LoyaltyGenrePreference.class, "LoyaltyGenrePreferences").select("Name");
		String sUrl = query.getUrl();
		HashMap hashmap = query.getParams();
		// parentResults is not used. Errors go through the inherited error listener.
		mRequestQueue.add(new VistaVolleyGetRequest<>(sUrl, GetLoyaltyGenrePreferencesOperation$GenreResponse.class, new GetLoyaltyGenrePreferencesOperation$1(this, completionListener), getErrorListener(completionListener), hashmap));
	}

	private ConnectivitySettings mConnectivitySettings;
	/**
	 * Left package-private, unlike the other fields, so classes in this package can store results.
	 */
	PreferenceData mPreferenceData;
	private RequestQueue mRequestQueue;

}
