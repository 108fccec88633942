/*
 * Asks the loyalty service whether a prospective member's username, email, card number and club
 * are already in use. executeAsync serializes a MemberRegistration, queues a
 * VerifyNewMembershipDetailsVolleyRequest and passes the DuplicateCheckResponse to the listener
 * for both OK and non-OK codes. It also replaces the inherited error listener so HTTP failures are
 * classified here. No response and unexpected statuses count as network errors, a 200 that still
 * errored counts as a server error, and a 404 completes the check.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;
import nz.co.garlerex.android.movie.abc.service.tasks.TaskSuccessState;
import nz.co.garlerex.android.movie.abc.service.volley.requests.VerifyNewMembershipDetailsVolleyRequest;

import unnamed.Member;
import unnamed.MemberRegistration;
import unnamed.GsonSerializer;
import unnamed.DuplicateCheckResponse;
import unnamed.ResultCode;

public class VerifyNewMembershipDetailsOperation extends ServiceOperation {

    // injectable
    private RequestQueue mRequestQueue;
    private ConnectivitySettings mConnectivitySettings;

    // required
    private Member mMember;

    public VerifyNewMembershipDetailsOperation(VistaApplication app, RequestQueue requestQueue, ConnectivitySettings connectivitySettings, Member member) {
        super(app);
        mRequestQueue = requestQueue;
        mConnectivitySettings = connectivitySettings;
        mMember = member;
    }

    private String getRequestBodyJson() {
        // Created directly rather than through RequestFactory like the other requests in these
        // operations, so only the fields set below are filled from this code.
        MemberRegistration request = new MemberRegistration();
        request.UserName = mMember.UserName;
        request.Email = mMember.Email;
        request.CardNumber = mMember.CardNumber;
        // The field names differ between the two types: Member.ClubID is copied into ClubId here.
        request.ClubId = mMember.ClubID;
        // The sales channel is taken from the settings' client class, not from the member.
        request.SalesChannel = mConnectivitySettings.getClientClass();
        return GsonSerializer.toJson(request);
    }

    @Override
    public void executeAsync(final OperationCompletionListener listener, List<OperationResult> inputs) {

        String url = mConnectivitySettings.getHostUrl()+"/WSVistaWebClient/RESTLoyalty.svc/member/VerifyNewMembershipDetails";

        String requestBodyJson = getRequestBodyJson();
        VerifyNewMembershipDetailsVolleyRequest request =
                new VerifyNewMembershipDetailsVolleyRequest(url, requestBodyJson,
                        new Response.Listener<DuplicateCheckResponse>() {
                            @Override
                            public void onResponse(DuplicateCheckResponse response) {
                                if (response.ResponseCode == ResultCode.OK) {
                                    listener.onOperationComplete(
                                            new OperationResult(
                                                    VerifyNewMembershipDetailsOperation.this,
                                                    response.ResponseCode,
                                                    response));
                                } else {
                                    // Unlike most failure paths in these operations, this one
                                    // still carries the full response alongside its code.
                                    listener.onOperationFailure(
                                            TaskSuccessState.FailedBadData,
                                            new OperationResult
                                                    (VerifyNewMembershipDetailsOperation.this,
                                                            response.ResponseCode,
                                                            response));
                                }
                            }
                        },
                        getErrorListener(listener));

        mRequestQueue.add(request);

    }

    /**
     * Overrides the base error handling. The 404 branch is the only path that turns an HTTP error
     * into a completion.
     */
    @Override
    protected Response.ErrorListener getErrorListener(final OperationCompletionListener listener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                TaskSuccessState reason;
                // No networkResponse means no HTTP reply arrived at all, as with a timeout or a
                // lost connection.
                if (error.networkResponse == null) {
                    reason = TaskSuccessState.FailedNetworkError;
                } else if (error.networkResponse.statusCode == 200) {
                    reason = TaskSuccessState.FailedServerError;
                } else if (error.networkResponse.statusCode == 404) {
                    // a 404 completes the operation with an empty check response
                    DuplicateCheckResponse checkResponse = new DuplicateCheckResponse();
                    listener.onOperationComplete(
                            new OperationResult(
                                    VerifyNewMembershipDetailsOperation.this,
                                    checkResponse));
                    // Returning here skips the failure call below, so the listener hears exactly
                    // one outcome.
                    return;
                } else {
                    // Any other status, such as 401 or 500, falls through to FailedNetworkError.
                    reason = TaskSuccessState.FailedNetworkError;
                }
                // The one-argument failure call passes no OperationResult, unlike the bad-data
                // path in executeAsync.
                listener.onOperationFailure(reason);
            }
        };
    }


}
