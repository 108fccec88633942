/*
 * Fetches the loyalty cinema list from the OData service, saves it in preference data and passes
 * it on as the operation's result. executeAsync builds the query and queues a Volley GET whose
 * reply is parsed into CinemaResponse. On success CinemasListener copies the cinemas into a list,
 * stores that list through mPreferenceData, then completes with the original array. Failed
 * requests go to the listener returned by the inherited getErrorListener.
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

import unnamed.LoyaltyCinema;
import unnamed.ODataClient;
import unnamed.ODataQuery;

public class GetLoyaltyCinemasOperation
	extends ServiceOperation
{

	/**
	 * None of the arguments is checked here, so a null queue or settings object only throws once
	 * executeAsync runs.
	 */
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
		// Only the Name field is requested. The reply is parsed into the CinemaResponse wrapper,
		// whose value array holds the cinemas.
		ODataQuery query = (ODataQuery) (new ODataClient(mConnectivitySettings.getODataUrl(), "2.0")).query(LoyaltyCinema.class, "LoyaltyCinemas").select("Name");
		String sUrl = query.getUrl();
		HashMap hashmap = query.getHeaders();
		// The query's headers travel with the request. A reply goes to CinemasListener and a
		// failure goes to getErrorListener, which subclasses may override.
		mRequestQueue.add(new VistaVolleyGetRequest<>(sUrl, CinemaResponse.class, new CinemasListener(this, completionListener), getErrorListener(completionListener), hashmap));
	}

	private ConnectivitySettings mConnectivitySettings;
	/**
	 * Package-private so the static CinemasListener can reach it through its operation reference.
	 */
	PreferenceData mPreferenceData;
	private RequestQueue mRequestQueue;

	/**
	 * A static class keeps the operation and completion listener as explicit fields instead of
	 * holding an implicit outer reference.
	 */
	private static class CinemasListener
		implements Response.Listener<CinemaResponse>
	{

		CinemasListener(GetLoyaltyCinemasOperation operation, ServiceOperation.OperationCompletionListener completionListener)
		{
			this.operation = operation;
			this.completionListener = completionListener;
		}

		@Override
		public void onResponse(CinemaResponse cinemaresponse)
		{
			List<LoyaltyCinema> cinemas = new ArrayList<>();
			// A reply without a value array leaves this null, so reading its length throws and
			// nothing is stored or completed.
			LoyaltyCinema aloyaltycinema[] = cinemaresponse.value;
			int i = aloyaltycinema.length;
			for (int j = 0; j < i; j++)
			{
				LoyaltyCinema loyaltycinema = aloyaltycinema[j];
				cinemas.add(loyaltycinema);
			}

			// Storing comes before completion, so code run by the completion listener already sees
			// the new list. For example, a 3-cinema reply stores a 3-item list and reports the
			// same 3-element array.
			operation.mPreferenceData.setLoyaltyCinemas(cinemas);
			completionListener.onOperationComplete(new ServiceOperation.OperationResult(operation, cinemaresponse.value));
		}

		final GetLoyaltyCinemasOperation operation;
		final ServiceOperation.OperationCompletionListener completionListener;
	}

	private static class CinemaResponse
		implements Serializable
	{

		CinemaResponse(GetLoyaltyCinemasOperation operation)
		{
			this.operation = operation;
		}
		// transient: the reply holds no operation, and Gson must leave this field alone
		transient final GetLoyaltyCinemasOperation operation;

		/**
		 * Filled from the reply's value key by field name, so renaming the field breaks parsing.
		 */
		LoyaltyCinema value[];
	}
}
