/*
 * Checks a voucher barcode and PIN by asking the ticketing service to add one voucher ticket to
 * the current order's session. The request body is built from the shared OrderState and
 * VistaSettings.INSTANCE rather than from injected settings, and it is sent on the application's
 * own Volley queue. The listener gets the SeatDataResponse on both outcomes: completion for an OK
 * result and FailedBadData otherwise, so callers can inspect the reply either way.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import com.android.volley.Response;

import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.VistaSettings;
import nz.co.garlerex.android.movie.abc.service.tasks.RequestFactory;
import nz.co.garlerex.android.movie.abc.service.tasks.TaskSuccessState;
import nz.co.garlerex.android.movie.abc.service.volley.requests.AddTicketsVolleyRequest;

import unnamed.TicketRequest;
import unnamed.SessionTicketsRequest;
import unnamed.GsonSerializer;
import unnamed.ResultCode;
import unnamed.SeatDataResponse;

public class ValidateVoucherOperation extends ServiceOperation {

    private String barcode;
    private String pin;

    public ValidateVoucherOperation(VistaApplication app, String barcode, String pin) {
        super(app);
        this.barcode = barcode;
        this.pin = pin;
    }

    private String getRequestBodyJson() {

        VistaSettings connectivitySettings = VistaSettings.INSTANCE;
        // The order must already hold a cinema id and a ticketing session id, because getValue is
        // called on both below without a check.
        OrderState orderState = getVistaApplication().getDataProvider().getOrderState();

        // The settings singleton is passed to RequestFactory in the place where other operations
        // pass their ConnectivitySettings.
        SessionTicketsRequest ticketsRequest = RequestFactory.create(SessionTicketsRequest.class,connectivitySettings);
        ticketsRequest.CinemaId = orderState.getCinemaId().getValue();
        ticketsRequest.ExcludeAreasWithoutTickets = false;
        ticketsRequest.IncludeAllSeatPriorities = true;
        ticketsRequest.IncludeSeatNumbers = true;
        ticketsRequest.ProcessOrderValue = true;
        ticketsRequest.ReturnOrder = true;
        ticketsRequest.SessionId = orderState.getTicketingSessionId().getValue();
        ticketsRequest.SkipAutoAllocation = false;
        // The ticket list always holds exactly one voucher ticket, whatever the order already
        // contains.
        ticketsRequest.TicketTypes = getTicketsForValidation(orderState);
        // The user session id comes from the order state, which needs the application to resolve
        // it.
        ticketsRequest.UserSessionId = orderState.getUserSessionId(getVistaApplication());
        ticketsRequest.UserSelectedSeatingSupported = true;
        ticketsRequest.ReturnSeatData = false;

        return GsonSerializer.toJson(ticketsRequest);
    }

    private TicketRequest[] getTicketsForValidation(OrderState orderState) {

        TicketRequest ticket = new TicketRequest();
        // Qty is fixed at 1, so each run of this operation tests a single barcode and PIN pair.
        ticket.Qty = 1;
        ticket.OptionalBarcode = barcode;
        ticket.OptionalBarcodePin = pin;

        return  new TicketRequest[] {ticket};
    }

    @Override
    public void executeAsync(final OperationCompletionListener listener, List<OperationResult> inputs) {

        // This call goes to the ticketing service's order tickets endpoint, not to the loyalty
        // service used by the other operations.
        String url = VistaSettings.INSTANCE.getHostUrl() + "/WSVistaWebClient/RESTTicketing.svc/order/tickets";

        String requestBodyJson = getRequestBodyJson();
        AddTicketsVolleyRequest validateRequest =
                new AddTicketsVolleyRequest(url, requestBodyJson,
                        new Response.Listener<SeatDataResponse>() {
                            @Override
                            public void onResponse(SeatDataResponse response) {
                                if (response.Result == ResultCode.OK) {
                                    listener.onOperationComplete(new OperationResult(ValidateVoucherOperation.this, response));
                                } else {
                                    listener.onOperationFailure(TaskSuccessState.FailedBadData, new OperationResult(ValidateVoucherOperation.this, response));
                                }
                            }
                        },
                        getErrorListener(listener));

        // There is no injected queue here; the request queue is fetched from the application each
        // time the operation runs.
        getVistaApplication().getVolleyProvider().getRequestQueue().add(validateRequest);

    }

}
