/*
 * Sends an edited loyalty member record to the member update endpoint and reports the outcome to
 * an OperationCompletionListener. executeAsync builds the JSON body through getRequestBodyJson,
 * wraps it in an UpdateMemberVolleyRequest and adds it to the injected queue. The response
 * listener then calls either completion or failure. On an OK result, the completion carries the
 * member object held by this operation, not anything the server sent back.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;
import nz.co.garlerex.android.movie.abc.service.tasks.RequestFactory;
import nz.co.garlerex.android.movie.abc.service.tasks.TaskSuccessState;
import nz.co.garlerex.android.movie.abc.service.volley.requests.UpdateMemberVolleyRequest;

import unnamed.ExtendedResult;
import unnamed.LoyaltyPreferencesRequest;
import unnamed.GsonSerializer;
import unnamed.Member;
import unnamed.ResultCode;

public class UpdateMemberOperation extends ServiceOperation {

    // injectable
    private RequestQueue mRequestQueue;
    private ConnectivitySettings mConnectivitySettings;

    // required
    Member mLoyaltyMember;
    private String mUserSessionId;
    private boolean mUpdatePreferences;

    public UpdateMemberOperation(VistaApplication app, RequestQueue requestQueue, ConnectivitySettings connectivitySettings, Member loyaltyMember, String userSessionId, boolean updatePreferences) {
        super(app);

        mUpdatePreferences = updatePreferences;
        // Only the queue is checked. A null settings object or member fails later, when
        // executeAsync or getRequestBodyJson dereferences it.
        if (requestQueue == null) {
            throw new IllegalArgumentException("Request queue required");
        }
        mConnectivitySettings = connectivitySettings;
        mUserSessionId = userSessionId;
        mLoyaltyMember = loyaltyMember;
        mRequestQueue = requestQueue;
    }

    private String getRequestBodyJson() {
        LoyaltyPreferencesRequest request = RequestFactory.create(LoyaltyPreferencesRequest.class, mConnectivitySettings);
        request.UserSessionId = mUserSessionId;
        request.UpdatePreferences = mUpdatePreferences;
        // CardNumber is cleared on the object returned by cloneMember rather than on
        // mLoyaltyMember, so the serialized body carries no card number.
        request.LoyaltyMember = mLoyaltyMember.cloneMember();
        request.LoyaltyMember.CardNumber = null;
        return GsonSerializer.toJson(request);
    }

    @Override
    public void executeAsync(final OperationCompletionListener listener, List<OperationResult> inputs) {
        String url = mConnectivitySettings.getHostUrl() + "/WSVistaWebClient/RESTLoyalty.svc/member/update";
        UpdateMemberVolleyRequest updateMemberVolleyRequest = new UpdateMemberVolleyRequest(
                url,
                getRequestBodyJson(),
                new Response.Listener<ExtendedResult>() {
                    @Override
                    public void onResponse(ExtendedResult response) {
                        if (response.Result == ResultCode.OK) {
                            // Success hands back mLoyaltyMember, the same object passed to the
                            // constructor.
                            listener.onOperationComplete(new OperationResult(UpdateMemberOperation.this, response.Result, mLoyaltyMember));
                        } else {
                            // A non-OK result is reported as FailedBadData with the result code
                            // but no member.
                            listener.onOperationFailure(TaskSuccessState.FailedBadData, new OperationResult(UpdateMemberOperation.this, response.Result));
                        }
                    }
                },
                getErrorListener(listener));

        // This only queues the request; both outcomes arrive later through the response and error
        // listeners.
        mRequestQueue.add(updateMemberVolleyRequest);

    }


}
