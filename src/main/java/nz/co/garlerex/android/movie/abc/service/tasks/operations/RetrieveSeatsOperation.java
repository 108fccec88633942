/*
 * Fetches the seat layout for the session in the current order and stores it, along with the
 * order's booking fee, in the app's data provider. getRequestBodyJson reads the cinema, the
 * ticketing session and the user session from the shared OrderState and settings. executeAsync
 * posts that body and, on an OK result, writes the layout under the session ID given to the
 * constructor before telling the listener it completed. Non-OK results fail as server errors;
 * transport errors go through the shared error listener.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import com.android.volley.Response;

import java.util.List;

import nz.co.garlerex.android.framework.model.seating.Theatre;
import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.CompanionSeatsOption;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.VistaSettings;
import nz.co.garlerex.android.movie.abc.service.tasks.RequestFactory;
import nz.co.garlerex.android.movie.abc.service.tasks.TaskSuccessState;
import nz.co.garlerex.android.movie.abc.service.volley.requests.GetSeatDataRequest;

import unnamed.GsonSerializer;
import unnamed.ResultCode;
import unnamed.SeatLayoutRequest;
import unnamed.SeatLayoutResponse;

public class RetrieveSeatsOperation extends ServiceOperation {

    /**
     * Used only as the key under which the layout is stored; the request body takes its session
     * from the order state instead.
     */
    String mSessionId;

    public RetrieveSeatsOperation(VistaApplication application, String sessionId) {
        super(application);
        mSessionId = sessionId;
    }

    private String getRequestBodyJson() {
        OrderState orderState = getVistaApplication().getDataProvider().getOrderState();
        SeatLayoutRequest request = RequestFactory.create(SeatLayoutRequest.class, VistaSettings.INSTANCE);
        request.CinemaId = orderState.getCinemaId().getValue();
        request.SessionId = orderState.getTicketingSessionId().getValue();
        request.ExcludeAreasWithoutTickets = VistaSettings.INSTANCE.isExcludeSeatingAreasWithoutTickets();
        request.IncludeAllSeatPriorities = true;
        request.IncludeSeatNumbers = true;
        // Asks for the order back as well, which is where the booking fee below is read from.
        request.ReturnOrder = true;
        request.UserSessionId = orderState.getUserSessionId(getVistaApplication());
        // Companion seats are requested only when the settings select the API option.
        request.IncludeCompanionSeats = VistaSettings.INSTANCE.getCompanionSeatsOption() == CompanionSeatsOption.API;
        return GsonSerializer.toJson(request);
    }

    @Override
    public void executeAsync(final OperationCompletionListener listener, List<OperationResult> dependencyResults) {

        String urlString = VistaSettings.INSTANCE.getHostUrl() + "/WSVistaWebClient/RESTTicketing.svc/order/seats/get";
        String requestBody = getRequestBodyJson();
        GetSeatDataRequest seatsRequest = new GetSeatDataRequest(urlString, requestBody,
                new Response.Listener<SeatLayoutResponse>() {
                    @Override
                    public void onResponse(SeatLayoutResponse response) {
                        if (response.Result == ResultCode.OK) {
                            // A missing layout is stored as an empty Theatre, so after an OK
                            // result the session always has a non-null entry.
                            Theatre seats = response.SeatLayoutData != null ? response.SeatLayoutData : new Theatre();
                            getVistaApplication().getDataProvider().getSeatingData().putSeatsForSession(mSessionId, seats);

                            // With no order in the response the fee is set to 0 cents rather than
                            // left at its earlier value.
                            getVistaApplication().getDataProvider().getOrderState().getBookingFeeCents().setValue(response.Order != null ? response.Order.BookingFeeValueCents : 0);

                            listener.onOperationComplete();
                        } else {
                            listener.onOperationFailure(TaskSuccessState.FailedServerError);
                        }
                    }
                },
                getErrorListener(listener));

        getVistaApplication().getVolleyProvider().getRequestQueue().add(seatsRequest);
    }
}
