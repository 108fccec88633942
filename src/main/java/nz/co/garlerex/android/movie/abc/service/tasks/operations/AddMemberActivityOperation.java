/*
 * Sends a list of loyalty activity records to the member activity endpoint and reports the outcome
 * to an OperationCompletionListener. executeAsync builds the URL from the connectivity settings,
 * serializes an ItemOrderRequest holding the records, and adds a Volley request to the injected
 * queue. A reply whose ResponseCode is OK completes the operation, and any other code is reported
 * as a FailedBadData failure. Transport errors go to the listener returned by getErrorListener.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;
import nz.co.garlerex.android.movie.abc.service.tasks.RequestFactory;
import nz.co.garlerex.android.movie.abc.service.tasks.TaskSuccessState;
import nz.co.garlerex.android.movie.abc.service.volley.requests.AddMemberActivityVolleyRequest;

import unnamed.ActivityRecord;
import unnamed.GsonSerializer;
import unnamed.ItemOrderRequest;
import unnamed.ResultCode;
import unnamed.ResultResponse;

public class AddMemberActivityOperation extends ServiceOperation {
    private ConnectivitySettings mConnectivitySettings;
    private RequestQueue mRequestQueue;
    private List<ActivityRecord> mItems;

    public AddMemberActivityOperation(VistaApplication vistaApplication,
                                      RequestQueue requestQueue,
                                      ConnectivitySettings connectivitySettings,
                                      List<ActivityRecord> items) {
        super(vistaApplication);

        // The queue is checked at construction, so a missing queue fails here at once rather than
        // later, when executeAsync tries to add the request to it.
        if (requestQueue == null) {
            throw new IllegalArgumentException("Request queue required");
        }

        mConnectivitySettings = connectivitySettings;
        mItems = items;
        mRequestQueue = requestQueue;
    }

    /**
     * A null item list leaves Items as RequestFactory created it. Otherwise the list is copied
     * into an array of the same size, so an empty list is sent as an empty array.
     */
    private String getRequestBodyJson() {
        ItemOrderRequest itemOrderRequest = RequestFactory.create(ItemOrderRequest.class, mConnectivitySettings);
        if (mItems != null) {
            itemOrderRequest.Items = mItems.toArray(new ActivityRecord[mItems.size()]);
        }
        return GsonSerializer.toJson(itemOrderRequest);
    }

    @Override
    public void executeAsync(
            final OperationCompletionListener listener, List<OperationResult> upstreamResults) {
        String url = mConnectivitySettings.getHostUrl() + "/WSVistaWebClient/RESTLoyalty.svc/member/activity/add";
        AddMemberActivityVolleyRequest addMemberActivityVolleyRequest = new AddMemberActivityVolleyRequest(url, getRequestBodyJson(),
                new Response.Listener<ResultResponse>() {
                    @Override
                    public void onResponse(ResultResponse response) {
                        // This reply type carries its status in ResponseCode rather than in
                        // Result, as the member create and update replies do. The code is passed
                        // into the OperationResult in both branches, so the listener can see which
                        // code caused a failure.
                        if (response.ResponseCode == ResultCode.OK) {
                            listener.onOperationComplete(new OperationResult(
                                    AddMemberActivityOperation.this, response.ResponseCode));
                        } else {
                            listener.onOperationFailure(TaskSuccessState.FailedBadData, new OperationResult(
                                    AddMemberActivityOperation.this, response.ResponseCode));
                        }
                    }
                },
                getErrorListener(listener));
        mRequestQueue.add(addMemberActivityVolleyRequest);
    }
}
