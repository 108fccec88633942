/*
 * Creates a loyalty member by posting the member given at construction, with the user session id,
 * to the member create endpoint. executeAsync serializes a LoyaltyMemberRequest, adds a Volley
 * request to the injected queue and reports back to the listener. An OK Result completes the
 * operation, while any other Result is a FailedBadData failure that carries that result. Transport
 * errors go through getErrorListener.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;
import nz.co.garlerex.android.movie.abc.service.tasks.RequestFactory;
import nz.co.garlerex.android.movie.abc.service.tasks.TaskSuccessState;
import nz.co.garlerex.android.movie.abc.service.volley.requests.CreateMemberVolleyRequest;

import unnamed.ExtendedResult;
import unnamed.GsonSerializer;
import unnamed.LoyaltyMemberRequest;
import unnamed.Member;
import unnamed.ResultCode;

public class CreateMemberOperation extends ServiceOperation {
    private ConnectivitySettings mConnectivitySettings;
    private String mUserSessionId;
    private Member mLoyaltyMember;
    private RequestQueue mRequestQueue;

    public CreateMemberOperation(VistaApplication vistaApplication, RequestQueue requestQueue,
                                 ConnectivitySettings connectivitySettings, Member loyaltyMember,
                                 String userSessionId) {
        super(vistaApplication);

        // A null queue is rejected here, so the failure shows up at construction rather than when
        // executeAsync adds the request.
        if (requestQueue == null) {
            throw new IllegalArgumentException("Request queue required");
        }

        mConnectivitySettings = connectivitySettings;
        mUserSessionId = userSessionId;
        mLoyaltyMember = loyaltyMember;
        mRequestQueue = requestQueue;
    }

    /**
     * The body is serialized fresh on each executeAsync call, so any changes made to the held
     * member object after construction are included in what is sent.
     */
    private String getRequestBodyJson() {
        LoyaltyMemberRequest request = RequestFactory.create(LoyaltyMemberRequest.class, mConnectivitySettings);
        request.UserSessionId = mUserSessionId;
        request.LoyaltyMember = mLoyaltyMember;
        return GsonSerializer.toJson(request);
    }

    @Override
    public void executeAsync(
            final OperationCompletionListener listener,
            List<OperationResult> upstreamResults) {
        String url = mConnectivitySettings.getHostUrl() + "/WSVistaWebClient/RESTLoyalty.svc/member/create";
        CreateMemberVolleyRequest createMemberVolleyRequest = new CreateMemberVolleyRequest(url, getRequestBodyJson(),
                new Response.Listener<ExtendedResult>() {
                    @Override
                    public void onResponse(ExtendedResult response) {
                        // The result code is passed into the OperationResult in both branches, so
                        // the listener can tell which non-OK code caused a failure.
                        if (response.Result == ResultCode.OK) {
                            listener.onOperationComplete(new OperationResult(
                                    CreateMemberOperation.this, response.Result));
                        } else {
                            listener.onOperationFailure(TaskSuccessState.FailedBadData, new OperationResult(
                                    CreateMemberOperation.this, response.Result));
                        }
                    }
                },
                getErrorListener(listener));
        mRequestQueue.add(createMemberVolleyRequest);
    }
}
