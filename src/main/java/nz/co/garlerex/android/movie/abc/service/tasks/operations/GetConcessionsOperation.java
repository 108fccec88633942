/*
 * Requests one cinema's concession items, grouped by tab, for the current user session from the
 * REST data service. The constructor captures the settings, the cinema id and the session id.
 * getUrl assembles the query string, and the base class is given a retry count and a timeout.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import com.android.volley.RequestQueue;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.UserSessionProvider;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.ConcessionTabList;

public class GetConcessionsOperation extends GetServiceOperation<ConcessionTabList> {

	private ConnectivitySettings mConnectivitySettings;
    private String mCinemaId;
    private String mUserSessionId;

    /**
     * The session id is read once here, so a session that changes after construction is not picked
     * up by this operation.
     */
    @Inject
	public GetConcessionsOperation(VistaApplication vistaApplication,
                                   RequestQueue requestQueue,
                                   ConnectivitySettings connectivitySettings,
                                   String cinemaId,
                                   UserSessionProvider userSessionProvider) {
		super(vistaApplication, requestQueue);
		mConnectivitySettings = connectivitySettings;
        mCinemaId = cinemaId;
        mUserSessionId = userSessionProvider.getUserSessionId();
	}

	@Override
    protected String getUrl() {
		String url = mConnectivitySettings.getHostUrl() + "/WSVistaWebClient/RESTData.svc/concession-items-grouped-by-tabs";
        // The three pairs go to buildQueryUrl in this order: cinemaId, userSessionId, then the
        // client id from the settings.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("cinemaId", mCinemaId));
        params.add(new BasicNameValuePair("userSessionId", mUserSessionId));
        params.add(new BasicNameValuePair("clientId", mConnectivitySettings.getClientId()));
        return buildQueryUrl(url, params);
	}

    @Override
    protected int getMaxRetries() {
        // Asks the base class for two retries.
        return 2;
    }

    @Override
    protected int getTimeoutMs() {
        // 10000 ms, that is ten seconds.
        return 10000;
    }
}
