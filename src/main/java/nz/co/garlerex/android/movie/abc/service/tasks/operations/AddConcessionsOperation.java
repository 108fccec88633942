/*
 * Adds concession items to an existing ticketing order by giving PostServiceOperation the request
 * body, the endpoint URL and the test that marks a reply as bad data.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import com.android.volley.RequestQueue;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;
import nz.co.garlerex.android.movie.abc.service.tasks.RequestFactory;

import unnamed.AddToOrderModel;
import unnamed.ConcessionOrderRequest;
import unnamed.OrderResponse;
import unnamed.ResultCode;

/**
 * The cinema id is read from the shared order state each time a request is built, while the user
 * session id and the concession items are fixed when the operation is constructed.
 */
public class AddConcessionsOperation extends PostServiceOperation<ConcessionOrderRequest, OrderResponse> {
    private ConnectivitySettings mConnectivitySettings;
    private OrderState mOrderState;
    private String mUserSessionId;
    private AddToOrderModel[] mConcessions;

    public AddConcessionsOperation(VistaApplication vistaApplication,
                                   RequestQueue requestQueue,
                                   ConnectivitySettings connectivitySettings,
                                   OrderState orderState,
                                   String userSessionId,
                                   AddToOrderModel[] concessions) {
        super(vistaApplication, requestQueue);
        mConnectivitySettings = connectivitySettings;
        mOrderState = orderState;
        mUserSessionId = userSessionId;
        mConcessions = concessions;
    }

    @Override
    protected ConcessionOrderRequest getRequest() {
        ConcessionOrderRequest request = RequestFactory.create(ConcessionOrderRequest.class, mConnectivitySettings);
        request.UserSessionId = mUserSessionId;
        request.CinemaId = mOrderState.getCinemaId().getValue();
        request.Concessions = mConcessions;
        request.ReturnOrder = false;
        return request;
    }

    @Override
    protected String getUrl() {
        return mConnectivitySettings.getHostUrl() + "/WSVistaWebClient/RESTTicketing.svc/order/concessions";
    }

    @Override
    protected boolean isBadData(OrderResponse response) {
        // Any Result other than ResultCode.OK is reported as bad data, and no code is exempted,
        // unlike the seat allocation case accepted in AddTicketsOperation.
        return response.Result != ResultCode.OK;
    }
}
