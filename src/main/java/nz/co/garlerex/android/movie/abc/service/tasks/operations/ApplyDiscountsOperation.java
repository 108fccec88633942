/*
 * Applies the discounts held in the shared SelectedTickets to the current order. executeAsync
 * checks the discount list first and hands over to PostServiceOperation only when the list has at
 * least one entry; otherwise it completes at once with a message and sends no request. getRequest
 * then builds the request from the same list. It takes the session id from UserSessionProvider
 * rather than from the order state.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import com.android.volley.RequestQueue;

import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.UserSessionProvider;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;
import nz.co.garlerex.android.movie.abc.models.SelectedTickets;
import nz.co.garlerex.android.movie.abc.service.tasks.RequestFactory;

import unnamed.ItemDiscount;
import unnamed.OrderDetailResponse;
import unnamed.ResultCode;
import unnamed.TicketDiscountRequest;

public class ApplyDiscountsOperation extends PostServiceOperation<TicketDiscountRequest,OrderDetailResponse> {
    private ConnectivitySettings mConnectivitySettings;
    private OrderState mOrderState;
    private UserSessionProvider mUserSessionProvider;

    public ApplyDiscountsOperation(VistaApplication application, RequestQueue requestQueue,
                                   ConnectivitySettings connectivitySettings, OrderState orderState,
                                   UserSessionProvider userSessionProvider) {
        super(application, requestQueue);
        mConnectivitySettings = connectivitySettings;
        mOrderState = orderState;
        mUserSessionProvider = userSessionProvider;
    }

    @Override
    public void executeAsync(OperationCompletionListener listener,
                             List<OperationResult> upstreamResults) {

        List<ItemDiscount> discounts = ((SelectedTickets) mOrderState.getSelectedTickets().getValue()).getDiscounts();
        // When the list is empty the listener still receives onOperationComplete, so callers see
        // success whether or not there were any discounts to apply.
        if (discounts.size() > 0) {
            super.executeAsync(listener,upstreamResults);
        } else {
            // nothing to apply
            listener.onOperationComplete(new OperationResult(this,"No discounts to apply"));
        }
    }

    @Override
    protected TicketDiscountRequest getRequest()  {
        TicketDiscountRequest request = RequestFactory.create(TicketDiscountRequest.class,mConnectivitySettings);
        assert request != null;
        request.ReturnOrder = true;
        request.UserSessionId = mUserSessionProvider.getUserSessionId();
        List<ItemDiscount> discounts = ((SelectedTickets) mOrderState.getSelectedTickets().getValue()).getDiscounts();

        // we should never have no discounts at this stage
        assert discounts.size() > 0;
        // The list is read again here rather than carried over from executeAsync, so any discount
        // changes made between the two calls are what gets sent. The asserts above fire only when
        // assertions are enabled.
        request.TicketDiscounts = discounts.toArray(new ItemDiscount[discounts.size()]);

        return request;
    }

    @Override
    protected String getUrl() {
        return mConnectivitySettings.getHostUrl() + "/WSVistaWebClient/RESTTicketing.svc/order/discount";
    }

    @Override
    protected boolean isBadData(OrderDetailResponse response) {
        // Any Result other than OK is reported as bad data.
        return response.Result != ResultCode.OK;
    }

}
