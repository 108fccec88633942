package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.data.PreferenceData;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.AppSettings;
import nz.co.garlerex.android.movie.abc.service.volley.requests.VistaVolleyGetRequest;

import unnamed.MemberFieldSettings2;
import unnamed.ODataClient;
import unnamed.ODataQuery;

/**
 * Fetches member field settings for the configured POS type. It overrides the error listener so
 * that a 404 counts as success.
 */
public class GetMemberFieldSettingsOperation extends ServiceOperation {

	public GetMemberFieldSettingsOperation(VistaApplication application, RequestQueue requestQueue, AppSettings settings, PreferenceData preferenceData) {
		super(application);
		mRequestQueue = requestQueue;
		mSettings = settings;
		mPreferenceData = preferenceData;
	}

	@Override
	public void executeAsync(ServiceOperation.OperationCompletionListener completionListener, List<ServiceOperation.OperationResult> parentResults) {
		String url = mSettings.getODataUrl();
		ODataQuery query = (new ODataClient(url, "2.0")).query(MemberFieldSettings2.class, "GetMemberFieldSettings");
		// The POS type is wrapped in single quotes as an OData string literal. For example, X is
		// sent as 'X'.
		query.addParameter("posType", String.format("'%s'", mSettings.getPosType()));
		String realUrl = query.getUrl();
		HashMap params = query.getParams();
		mRequestQueue.add(new VistaVolleyGetRequest<>(realUrl, MemberFieldSettings2.class, new GetMemberFieldSettingsOperation$1(this, completionListener), getErrorListener(completionListener), params));
	}

	/**
	 * Replaces the inherited listener. GetMemberFieldSettingsOperation$2 maps status codes to
	 * outcomes and stores empty settings on 404.
	 */
	@Override
	protected Response.ErrorListener getErrorListener(final ServiceOperation.OperationCompletionListener completionListener) {
		return new GetMemberFieldSettingsOperation$2(this, completionListener);
	}

	private RequestQueue mRequestQueue;
	PreferenceData mPreferenceData;
	private AppSettings mSettings;
	
	
}
