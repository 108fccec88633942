/*
 * Loads member field settings for the configured POS type from the OData service and stores them
 * in preference data. executeAsync adds a posType parameter and queues a Volley GET. A parsed
 * reply goes to SettingsListener, which stores it and completes. The error listener is overridden
 * so that a 404 is turned into empty settings and a successful completion, while other failures
 * are sorted into network or server errors.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.data.PreferenceData;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.AppSettings;
import nz.co.garlerex.android.movie.abc.service.tasks.TaskSuccessState;
import nz.co.garlerex.android.movie.abc.service.volley.requests.VistaVolleyGetRequest;

import unnamed.MemberFieldSettings2;
import unnamed.ODataClient;
import unnamed.ODataQuery;

public class GetMemberFieldSettingsOperation extends ServiceOperation {

	public GetMemberFieldSettingsOperation(VistaApplication application, RequestQueue requestQueue, AppSettings settings, PreferenceData preferenceData) {
		super(application);
		mRequestQueue = requestQueue;
		mSettings = settings;
		mPreferenceData = preferenceData;
	}

	@Override
	public void executeAsync(ServiceOperation.OperationCompletionListener completionListener, List<ServiceOperation.OperationResult> parentResults) {
		// The OData URL comes from AppSettings here, not from ConnectivitySettings as in the other
		// operations.
		String url = mSettings.getODataUrl();
		ODataQuery query = (new ODataClient(url, "2.0")).query(MemberFieldSettings2.class, "GetMemberFieldSettings");
		// The value is wrapped in single quotes as an OData string literal. For example, a POS
		// type of Mobile becomes the parameter value 'Mobile'.
		query.addParameter("posType", String.format("'%s'", mSettings.getPosType()));
		String realUrl = query.getUrl();
		HashMap headers = query.getHeaders();
		mRequestQueue.add(new VistaVolleyGetRequest<>(realUrl, MemberFieldSettings2.class, new SettingsListener(this, completionListener), getErrorListener(completionListener), headers));
	}

	/**
	 * Replaces the inherited listener. StatusErrorListener maps status codes to outcomes and stores
	 * empty settings on 404.
	 */
	@Override
	protected Response.ErrorListener getErrorListener(final ServiceOperation.OperationCompletionListener completionListener) {
		return new StatusErrorListener(this, completionListener);
	}

	private RequestQueue mRequestQueue;
	/**
	 * Package-private so both nested listeners can store settings through the operation.
	 */
	PreferenceData mPreferenceData;
	private AppSettings mSettings;

	private static class SettingsListener
		implements Response.Listener<MemberFieldSettings2>
	{

		SettingsListener(GetMemberFieldSettingsOperation operation, ServiceOperation.OperationCompletionListener completionListener)
		{
			this.operation = operation;
			this.completionListener = completionListener;
		}

		@Override
		public void onResponse(MemberFieldSettings2 memberfieldsettings2)
		{
			// Storing happens before completion, so completion code reads the new settings.
			operation.mPreferenceData.setMemberFieldSettings(memberfieldsettings2);
			completionListener.onOperationComplete(new ServiceOperation.OperationResult(operation, memberfieldsettings2));
		}

		final GetMemberFieldSettingsOperation operation;
		final ServiceOperation.OperationCompletionListener completionListener;
	}

	private static class StatusErrorListener
		implements Response.ErrorListener
	{

		StatusErrorListener(GetMemberFieldSettingsOperation operation, ServiceOperation.OperationCompletionListener completionListener)
		{
			this.operation = operation;
			this.completionListener = completionListener;
		}

		@Override
		public void onErrorResponse(VolleyError error)
		{
			TaskSuccessState state;
			// No HTTP response at all, such as a timeout or no connection, counts as a network
			// error.
			if (error.networkResponse == null)
			{
				state = TaskSuccessState.FailedNetworkError;
			} else
			if (error.networkResponse.statusCode == 200)
			{
				state = TaskSuccessState.FailedServerError;
			} else
			{
				// A missing resource means the server has no field settings; store empty ones
				if (error.networkResponse.statusCode == 404)
				{
					// A fresh default object is both stored and returned, so callers get a
					// non-null settings object instead of a failure.
					MemberFieldSettings2 memberfieldsettings = new MemberFieldSettings2();
					operation.mPreferenceData.setMemberFieldSettings(memberfieldsettings);
					completionListener.onOperationComplete(new ServiceOperation.OperationResult(operation, memberfieldsettings));
					return;
				}
				// Any other status, such as 500 or 401, is reported as a network error. For
				// example, a 404 completes successfully, while a 503 fails with
				// FailedNetworkError.
				state = TaskSuccessState.FailedNetworkError;
			}
			completionListener.onOperationFailure(state);
		}

		final GetMemberFieldSettingsOperation operation;
		final ServiceOperation.OperationCompletionListener completionListener;
	}
}
