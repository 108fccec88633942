/*
 * Fetches the loyalty genre preferences from the OData service, stores them in preference data and
 * reports them as the result. executeAsync queues a Volley GET that asks only for each genre's
 * Name and parses the reply into GenreResponse. GenresListener turns the value array into a list,
 * stores the list, then completes with the array itself. Errors are handled by the inherited
 * getErrorListener.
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

import unnamed.LoyaltyGenrePreference;
import unnamed.ODataClient;
import unnamed.ODataQuery;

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
		// The query uses OData protocol version "2.0" and the entity set LoyaltyGenrePreferences.
		ODataQuery query = (ODataQuery) (new ODataClient(mConnectivitySettings.getODataUrl(), "2.0")).query(LoyaltyGenrePreference.class, "LoyaltyGenrePreferences").select("Name");
		String sUrl = query.getUrl();
		HashMap hashmap = query.getHeaders();
		mRequestQueue.add(new VistaVolleyGetRequest<>(sUrl, GenreResponse.class, new GenresListener(this, completionListener), getErrorListener(completionListener), hashmap));
	}

	private ConnectivitySettings mConnectivitySettings;
	/**
	 * Package-private so GenresListener can store results through its operation reference.
	 */
	PreferenceData mPreferenceData;
	private RequestQueue mRequestQueue;

	private static class GenresListener
		implements Response.Listener<GenreResponse>
	{

		GenresListener(GetLoyaltyGenrePreferencesOperation operation, ServiceOperation.OperationCompletionListener completionListener)
		{
			this.operation = operation;
			this.completionListener = completionListener;
		}

		@Override
		public void onResponse(GenreResponse genreresponse)
		{
			List<LoyaltyGenrePreference> genres = new ArrayList<>();
			// Iterating a null value array throws, so a reply with no value key stores nothing and
			// never completes. An empty array stores an empty list and still completes.
			for (LoyaltyGenrePreference genre : genreresponse.value)
			{
				genres.add(genre);
			}

			// The list is stored before the completion listener runs, so anything it triggers
			// reads the fresh genres.
			operation.mPreferenceData.setLoyaltyGenres(genres);
			completionListener.onOperationComplete(new ServiceOperation.OperationResult(operation, genreresponse.value));
		}

		final GetLoyaltyGenrePreferencesOperation operation;
		final ServiceOperation.OperationCompletionListener completionListener;
	}

	private static class GenreResponse
		implements Serializable
	{

		GenreResponse(GetLoyaltyGenrePreferencesOperation operation)
		{
			this.operation = operation;
		}
		// transient: the reply holds no operation, and Gson must leave this field alone
		transient final GetLoyaltyGenrePreferencesOperation operation;

		/**
		 * Gson fills this from the reply's value key by matching the field name.
		 */
		LoyaltyGenrePreference value[];
	}
}
