/*
 * Clears the anonymous loyalty member stored on the device and sends a stripped copy of it to the
 * member update endpoint. executeAsync reads the member from LoyaltyMemberStorage, and if none is
 * stored it completes at once with OK and makes no request. Otherwise it removes the stored member
 * and builds a copy with the email, card number and push subscription replaced. It then posts that
 * copy together with the session id given at construction. An OK result completes the operation,
 * and any other result is reported as a FailedBadData failure.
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
import nz.co.garlerex.android.movie.abc.service.volley.requests.UpdateMemberVolleyRequest;

import unnamed.ExtendedResult;
import unnamed.GsonSerializer;
import unnamed.LoyaltyPreferencesRequest;
import unnamed.Member;
import unnamed.PushRegistration;
import unnamed.ResultCode;

public class ClearAnonymousMemberOperation extends ServiceOperation {
    private LoyaltyMemberStorage mMemberStorage;
    private ConnectivitySettings mConnectivitySettings;
    private String mUserSessionId;
    private RequestQueue mRequestQueue;

    public ClearAnonymousMemberOperation(
            VistaApplication vistaApplication,
            RequestQueue requestQueue,
            LoyaltyMemberStorage memberStorage,
            ConnectivitySettings connectivitySettings,
            String userSessionId) {
        super(vistaApplication);

        mMemberStorage = memberStorage;

        if (requestQueue == null) {
            throw new IllegalArgumentException("Request queue required");
        }

        mConnectivitySettings = connectivitySettings;
        mUserSessionId = userSessionId;
        mRequestQueue = requestQueue;
    }

    /**
     * The request comes fresh from RequestFactory each time. It carries the session id fixed at
     * construction, not one read from the order state.
     */
    private String getRequestBodyJson(Member member) {
        LoyaltyPreferencesRequest request = RequestFactory.create(LoyaltyPreferencesRequest.class, mConnectivitySettings);
        request.UserSessionId = mUserSessionId;
        request.LoyaltyMember = member;
        return GsonSerializer.toJson(request);
    }

    /**
     * All changes are made to the object returned by cloneMember, not to the argument; the
     * argument is only read to make the copy.
     */
    private Member prepareAnonymousMember(Member anonymousMember){
        // Note that this removes both the CardNumber and the Email address from the member
        Member member = anonymousMember.cloneMember();

        // Overwrite the push notification details
        member.PushNotificationSubscription = new PushRegistration("");
        member.Email = null;
        member.CardNumber = null;

        return member;
    }

    @Override
    public void executeAsync(
            final OperationCompletionListener listener,
            List<OperationResult> upstreamResults) {

        Member anonymousMember = mMemberStorage.getAnonymousLoyaltyMember();

        // Having no stored member counts as success, so the operation can run whether or not a
        // member was ever saved.
        if (anonymousMember == null){
            // No anonymous member stored in the system
            listener.onOperationComplete(new OperationResult(this, ResultCode.OK, null));
        }
        else {
            // Remove the anonymous member as we are done with it now
            mMemberStorage.removeAnonymousLoyaltyMember();

            // The stored member has already been removed before this request is queued, so it is
            // gone locally even if the update then fails or errors. A later run finds nothing and
            // completes with OK through the branch above.
            String requestBodyJson = getRequestBodyJson(prepareAnonymousMember(anonymousMember));
            String url = mConnectivitySettings.getHostUrl() + "/WSVistaWebClient/RESTLoyalty.svc/member/update";
            UpdateMemberVolleyRequest updateMemberVolleyRequest = new UpdateMemberVolleyRequest(url, requestBodyJson,
                    new Response.Listener<ExtendedResult>() {
                        @Override
                        public void onResponse(ExtendedResult response) {
                            if (response.Result == ResultCode.OK) {
                                listener.onOperationComplete(new OperationResult(
                                        ClearAnonymousMemberOperation.this,
                                        response.Result,
                                        null));
                            } else {
                                listener.onOperationFailure(TaskSuccessState.FailedBadData, new OperationResult(
                                        ClearAnonymousMemberOperation.this, response.Result));
                            }
                        }
                    },
                    getErrorListener(listener));
            mRequestQueue.add(updateMemberVolleyRequest);
        }
    }
}
