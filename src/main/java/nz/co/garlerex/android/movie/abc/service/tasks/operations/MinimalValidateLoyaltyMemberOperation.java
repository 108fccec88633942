/*
 * Checks a loyalty member against the server without fetching the member record. It posts a
 * login-style request carrying only the session and member ID, with ReturnMember off, and reports
 * whether the server answered OK. It takes its request queue and connectivity settings from the
 * caller, so both the host URL and the request defaults come from the injected settings rather
 * than a global singleton. On OK the listener gets the result code and the whole reply; otherwise
 * it gets FailedBadData with only the code.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;
import nz.co.garlerex.android.movie.abc.service.tasks.RequestFactory;
import nz.co.garlerex.android.movie.abc.service.tasks.TaskSuccessState;
import nz.co.garlerex.android.movie.abc.service.volley.requests.ValidateLoyaltyMemberVolleyRequest;

import unnamed.GsonSerializer;
import unnamed.MemberLoginRequest;
import unnamed.ResultCode;
import unnamed.WebAccountLoyaltyMember;

public class MinimalValidateLoyaltyMemberOperation extends ServiceOperation {

    private String mUserSessionId;
    private String mMemberId;
    private RequestQueue mRequestQueue;
    private ConnectivitySettings mConnectivitySettings;

    public MinimalValidateLoyaltyMemberOperation(VistaApplication application,
                                                 RequestQueue requestQueue,
                                                 ConnectivitySettings connectivitySettings,
                                                 String userSessionId,
                                                 String memberId) {
        super(application);
        this.mRequestQueue = requestQueue;
        this.mConnectivitySettings = connectivitySettings;
        this.mUserSessionId = userSessionId;
        this.mMemberId = memberId;
    }

    private String getRequestBodyJson() {
        // RequestFactory builds the request from mConnectivitySettings; only the session, member
        // and two flag fields are assigned here afterwards, overriding whatever the factory put in
        // them.
        MemberLoginRequest memberAccessRequest = (MemberLoginRequest) RequestFactory.create(MemberLoginRequest.class, mConnectivitySettings);
        memberAccessRequest.UserSessionId = mUserSessionId;
        memberAccessRequest.MemberId = mMemberId;
        memberAccessRequest.ReturnMember = false;
        memberAccessRequest.IncludeAdvanceBooking = true;
        return GsonSerializer.toJson(memberAccessRequest);
    }

    @Override
    public void executeAsync(final OperationCompletionListener listener, List<OperationResult> prerequisiteResults) {
        String url = mConnectivitySettings.getHostUrl()+"/WSVistaWebClient/RESTLoyalty.svc/member/validate";
        String body = getRequestBodyJson();
        ValidateLoyaltyMemberVolleyRequest request = new ValidateLoyaltyMemberVolleyRequest(url, body, new Response.Listener<WebAccountLoyaltyMember>() {
            @Override
            public void onResponse(WebAccountLoyaltyMember response) {
                // Any Result other than OK counts as a failed validation even though the HTTP call
                // succeeded; network and HTTP errors never reach this listener but go through
                // getErrorListener.
                if(response.Result == ResultCode.OK)
                {
                    listener.onOperationComplete(new OperationResult(MinimalValidateLoyaltyMemberOperation.this, response.Result, response));
                }
                else
                {
                    listener.onOperationFailure(TaskSuccessState.FailedBadData, new OperationResult(MinimalValidateLoyaltyMemberOperation.this, response.Result));
                }
            }
        }, getErrorListener(listener));

        mRequestQueue.add(request);
    }
}
