/*
 * Loads the loyalty settings object from the OData service, saves it in preference data and
 * reports it as the operation's result. executeAsync queues a Volley GET on the GetLoyaltySettings
 * endpoint. SettingsListener receives the parsed object, stores it, then completes the operation.
 * Errors use the inherited getErrorListener.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.data.PreferenceData;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;
import nz.co.garlerex.android.movie.abc.service.volley.requests.VistaVolleyGetRequest;

import unnamed.LoyaltySettings2;
import unnamed.ODataClient;
import unnamed.ODataQuery;

public class GetLoyaltySettingsOperation
	extends ServiceOperation
{

	public GetLoyaltySettingsOperation(VistaApplication application, RequestQueue requestQueue, ConnectivitySettings connectivitySettings, PreferenceData preferenceData)
	{
		super(application);
		mRequestQueue = requestQueue;
		mConnectivitySettings = connectivitySettings;
		mPreferenceData = preferenceData;
	}

	@Override
	public void executeAsync(ServiceOperation.OperationCompletionListener completionListener, List<ServiceOperation.OperationResult> parentResults)
	{
		String sUri = mConnectivitySettings.getODataUrl();
		// No select or extra parameters are added, so the request uses the query's own URL and
		// headers.
		ODataQuery query = (new ODataClient(sUri, "2.0")).query(LoyaltySettings2.class, "GetLoyaltySettings");
		String sUrl = query.getUrl();
		HashMap hashmap = query.getHeaders();
		// The reply is parsed directly into LoyaltySettings2 with no wrapper class, unlike the
		// list operations, which read a value array.
		mRequestQueue.add(new VistaVolleyGetRequest<>(sUrl, LoyaltySettings2.class, new SettingsListener(this, completionListener), getErrorListener(completionListener), hashmap));
	}

	private ConnectivitySettings mConnectivitySettings;
	/**
	 * Package-private so SettingsListener can reach it.
	 */
	PreferenceData mPreferenceData;
	private RequestQueue mRequestQueue;

	private static class SettingsListener
		implements Response.Listener<LoyaltySettings2>
	{

		SettingsListener(GetLoyaltySettingsOperation operation, ServiceOperation.OperationCompletionListener completionListener)
		{
			this.operation = operation;
			this.completionListener = completionListener;
		}

		@Override
		public void onResponse(LoyaltySettings2 loyaltysettings2)
		{
			// The same instance is stored and then returned, so later changes to one are seen
			// through the other. The store runs first, so completion code sees the new settings.
			operation.mPreferenceData.setLoyaltySettings(loyaltysettings2);
			completionListener.onOperationComplete(new ServiceOperation.OperationResult(operation, loyaltysettings2));
		}

		final GetLoyaltySettingsOperation operation;
		final ServiceOperation.OperationCompletionListener completionListener;
	}
}
