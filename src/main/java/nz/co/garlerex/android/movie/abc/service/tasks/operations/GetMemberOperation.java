/*
 * Fetches the current loyalty member from the loyalty member endpoint and stores it locally before
 * telling the listener. executeAsync builds the URL from the connectivity settings host and
 * serializes a SimpleSessionRequest that carries the user session id. It then queues a
 * LoyaltyMemberVolleyRequest on the injected queue. On an OK result the member is saved either as
 * the anonymous member or as an update to the stored member, and the listener then receives it.
 * Any other result code is reported as bad data, and transport errors go through the inherited
 * error listener.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;
import nz.co.garlerex.android.movie.abc.db.loyalty.LoyaltyMemberStorage;
import nz.co.garlerex.android.movie.abc.service.tasks.RequestFactory;
import nz.co.garlerex.android.movie.abc.service.tasks.TaskSuccessState;
import nz.co.garlerex.android.movie.abc.service.volley.requests.LoyaltyMemberVolleyRequest;

import unnamed.GsonSerializer;
import unnamed.LoyaltyMemberResponse;
import unnamed.ResultCode;
import unnamed.SimpleSessionRequest;

public class GetMemberOperation extends ServiceOperation {
    LoyaltyMemberStorage mMemberStorage;
    /**
     * Boxed flag that is unboxed when a successful response arrives, so it must be non-null by
     * then.
     */
    Boolean mIsAnonymous;
    private RequestQueue mRequestQueue;
    private ConnectivitySettings mConnectivitySettings;
    private String mUserSessionId;

    public GetMemberOperation(VistaApplication vistaApplication,
                              RequestQueue requestQueue,
                              LoyaltyMemberStorage memberStorage,
                              ConnectivitySettings connectivitySettings,
                              String userSessionId,
                              Boolean isAnonymous) {
        super(vistaApplication);

        mRequestQueue = requestQueue;
        mMemberStorage = memberStorage;
        mConnectivitySettings = connectivitySettings;
        mUserSessionId = userSessionId;
        mIsAnonymous = isAnonymous;
    }

    /**
     * The request object comes from RequestFactory using the connectivity settings; only the user
     * session id is set here before it is turned into JSON.
     */
    private String getRequestBodyJson() {
        SimpleSessionRequest req = RequestFactory.create(SimpleSessionRequest.class, mConnectivitySettings);
        req.UserSessionId = mUserSessionId;

        return GsonSerializer.toJson(req);
    }

    @Override
    public void executeAsync(final OperationCompletionListener listener, List<OperationResult> results) {
        String url = mConnectivitySettings.getHostUrl() + "/WSVistaWebClient/RESTLoyalty.svc/member";

        String body = getRequestBodyJson();

        LoyaltyMemberVolleyRequest request = new LoyaltyMemberVolleyRequest(url, body, new Response.Listener<LoyaltyMemberResponse>() {
            @Override
            public void onResponse(LoyaltyMemberResponse response) {
                // Only ResultCode.OK counts as success; the failure branch passes the listener
                // just the result code, with no member.
                if (response.Result == ResultCode.OK) {
                    if (mIsAnonymous) {
                        // The flag is set on the response object itself, so the stored member and
                        // the member handed to the listener both carry it.
                        response.LoyaltyMember.IsAnonymous = true;
                        mMemberStorage.setAnonymousLoyaltyMember(response.LoyaltyMember);
                    } else {
                        mMemberStorage.updateLoyaltyMember(response.LoyaltyMember);
                    }

                    // Storage is updated before this call, so a listener that reads
                    // LoyaltyMemberStorage already sees the new member.
                    listener.onOperationComplete(new OperationResult(GetMemberOperation.this, response.Result, response.LoyaltyMember));
                } else {
                    OperationResult result = new OperationResult(GetMemberOperation.this, response.Result);
                    listener.onOperationFailure(TaskSuccessState.FailedBadData, result);
                }
            }
        }, getErrorListener(listener));

        mRequestQueue.add(request);
    }
}
