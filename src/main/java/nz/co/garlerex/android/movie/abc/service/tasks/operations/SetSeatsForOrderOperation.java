/*
 * Sends the seats chosen for the order to the ticketing service and, when the server accepts them,
 * rebuilds the order's confirmed-seat list from the tickets the server returns. executeAsync sets
 * the settings field before getRequestBodyJson runs, because the body is built from it. A non-OK
 * result is reported as bad data together with the server's code; transport errors go through the
 * shared error listener.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import com.android.volley.Response;

import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.VistaSettings;
import nz.co.garlerex.android.movie.abc.models.Seat;
import nz.co.garlerex.android.movie.abc.service.tasks.RequestFactory;
import nz.co.garlerex.android.movie.abc.service.tasks.TaskSuccessState;
import nz.co.garlerex.android.movie.abc.service.volley.requests.SetSeatsVolleyRequest;

import unnamed.ResultCode;
import unnamed.SeatAddress;
import unnamed.SeatSelectionRequest;
import unnamed.SeatsOrderResponse;
import unnamed.GsonSerializer;
import unnamed.SessionInfo;
import unnamed.StringUtils;
import unnamed.OrderTicket;

public class SetSeatsForOrderOperation extends ServiceOperation {

    /**
     * The order whose confirmed seats are rewritten on success; the request body is built from the
     * application's order state instead.
     */
    private final OrderState mOrderState;
    /**
     * Assigned in executeAsync rather than in the constructor, so it is null until the first run.
     */
    private ConnectivitySettings mSettings;

    public SetSeatsForOrderOperation(VistaApplication application, final OrderState orderState) {
        super(application);
        mOrderState = orderState;
    }

    /**
     * Clears the list first so seats from an earlier call don't linger, then adds one Seat per
     * ticket that has a row ID or a seat number; a ticket with both null or empty is skipped. Two
     * sessions with two seated tickets each give four seats.
     */
    final void updateSeatingDataInOrderState(SeatsOrderResponse response) {
        // The seats have been set successfully at the server, commit this to our order state
        mOrderState.getConfirmedSeatsInOrder().clear();
        for (SessionInfo session : response.Order.Sessions) {
            for (OrderTicket ticket : session.Tickets) {
                if (!StringUtils.isNullOrEmpty(ticket.SeatRowId) || !StringUtils.isNullOrEmpty(ticket.SeatNumber)) {
                    mOrderState.getConfirmedSeatsInOrder().add(
                            new Seat(ticket.SeatData, null, ticket.SeatRowId, ticket.SeatNumber));
                }
            }
        }
    }

    @Override
    public void executeAsync(final OperationCompletionListener listener, List<OperationResult> dependencyResults) {
        // This must come before getRequestBodyJson, which passes mSettings to RequestFactory.
        mSettings = VistaSettings.INSTANCE;
        final String urlString = mSettings.getHostUrl() + "/WSVistaWebClient/RESTTicketing.svc/order/seats";
        final OrderState orderState = getVistaApplication().getDataProvider().getOrderState();
        final String body = getRequestBodyJson(orderState);
        SetSeatsVolleyRequest request = new SetSeatsVolleyRequest(urlString, body, new Response.Listener<SeatsOrderResponse>() {
            @Override
            public void onResponse(SeatsOrderResponse response) {
                if (response.Result == ResultCode.OK) {
                    updateSeatingDataInOrderState(response);
                    listener.onOperationComplete();
                } else {
                    // The server's result code travels in the OperationResult so the listener can
                    // tell which rejection occurred.
                    OperationResult result = new OperationResult(SetSeatsForOrderOperation.this, response.Result);
                    listener.onOperationFailure(TaskSuccessState.FailedBadData, result);
                }
            }
        }, getErrorListener(listener));

        getVistaApplication().getVolleyProvider().getRequestQueue().add(request);
    }

    protected String getRequestBodyJson(OrderState orderState) {
        SeatSelectionRequest request = RequestFactory.create(SeatSelectionRequest.class, mSettings);
        request.ReturnOrder = true;
        request.CinemaId = orderState.getCinemaId().getValue();
        // The selected seats are copied into an array of the same length; an empty selection sends
        // an empty array.
        List<SeatAddress> beans = orderState.getSelectedSeats().getValue().getSelectedSeats();
        request.SelectedSeats = beans.toArray(new SeatAddress[beans.size()]);
        request.SessionId = orderState.getTicketingSessionId().getValue();
        request.UserSessionId = orderState.getUserSessionId(getVistaApplication());
        return GsonSerializer.toJson(request);
    }
}
