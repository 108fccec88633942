/*
 * Adds the tickets chosen in the shared order state to a ticketing session and records the ticket
 * ids that the server assigns. getRequest turns each TicketTracker in SelectedTickets into ticket
 * request lines and sets the seating flags from the constructor arguments. isBadData accepts one
 * seat allocation failure as a usable reply. onComplete then walks the returned order and stores
 * each ticket's id and package id on the tracker whose ticket type code matches.
 * toConnectTicketType clears each tracker's ids while it builds the request, so the ids that
 * onComplete adds reflect only the latest reply.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import com.android.volley.RequestQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nz.co.garlerex.android.framework.model.SessionTicketType;
import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;
import nz.co.garlerex.android.movie.abc.models.SelectedTickets;
import nz.co.garlerex.android.movie.abc.models.TicketTracker;
import nz.co.garlerex.android.movie.abc.service.tasks.RequestFactory;

import unnamed.ExtendedResultCode;
import unnamed.ResultCode;
import unnamed.SeatDataResponse;
import unnamed.SessionInfo;
import unnamed.SessionTicketsRequest;
import unnamed.OrderTicket;
import unnamed.TicketCategory;
import unnamed.TicketRequest;

public class AddTicketsOperation extends PostServiceOperation<SessionTicketsRequest, SeatDataResponse> {
    private OrderState mOrderState;
    private ConnectivitySettings mConnectivitySettings;
    private boolean mUserChoosesSeats;
    private boolean mSkipAutoAllocation;

    public AddTicketsOperation(VistaApplication vistaApplication,
                               RequestQueue requestQueue,
                               ConnectivitySettings connectivitySettings,
                               OrderState orderState,
                               boolean userChoosesSeats,
                               boolean skipAutoAllocation) {
        super(vistaApplication, requestQueue);

        mUserChoosesSeats = userChoosesSeats;
        mSkipAutoAllocation = skipAutoAllocation;
        mConnectivitySettings = connectivitySettings;
        mOrderState = orderState;

    }

    /**
     * Each tracker's ids are cleared here because onComplete only appends identifiers; without the
     * clear, ids from an earlier attempt would stay mixed in with the new ones. For example, a
     * voucher tracker with three tickets yields three lines of Qty 1, each with its own barcode
     * and the PIN looked up for that barcode. A standard tracker with two tickets yields a single
     * line of Qty 2.
     */
    private TicketRequest[] toConnectTicketType(SelectedTickets selectedTickets) {
        List<TicketRequest> vistaTicketTypes = new ArrayList<>();
        Map<String, TicketTracker> orderTicketTypes = selectedTickets.getSelectedTickets();

        for (Map.Entry<String, TicketTracker> entry : orderTicketTypes.entrySet()) {
            SessionTicketType ticketType = entry.getValue().getType();
            entry.getValue().clearTicketIds();           // clear any existing ticket ids

            if (ticketType.getTicketCategory() == TicketCategory.VOUCHER) {

                // each voucher gets its own ticket line item
                for (OrderTicket ticket : entry.getValue().getTickets()) {
                    TicketRequest ticketRequest = new TicketRequest();
                    ticketRequest.Qty = 1;
                    ticketRequest.TicketTypeCode = ticketType.TicketTypeCode;
                    ticketRequest.PriceInCents = (int) ticketType.PriceInCents;
                    ticketRequest.OptionalAreaCatSequence = 2;
                    ticketRequest.OptionalBarcode = ticket.Barcode;
                    ticketRequest.OptionalBarcodePin = selectedTickets.getVoucherPin(ticket.Barcode);
                    ticketRequest.LoyaltyRecognitionId = ticketType.LoyaltyRecognitionId;

                    vistaTicketTypes.add(ticketRequest);
                }

            } else {
                TicketRequest ticketRequest = new TicketRequest();
                ticketRequest.Qty = entry.getValue().getTicketCount();
                ticketRequest.TicketTypeCode = ticketType.TicketTypeCode;
                ticketRequest.PriceInCents = (int) ticketType.PriceInCents;
                ticketRequest.OptionalAreaCatSequence = 2;
                // When a non-voucher type has no barcode, an empty string is sent rather than
                // null. The PIN is passed through as it is, null or not.
                ticketRequest.OptionalBarcode = (ticketType.OptionalBarcode != null) ? ticketType.OptionalBarcode : "";
                ticketRequest.OptionalBarcodePin = ticketType.OptionalBarcodePin;
                ticketRequest.LoyaltyRecognitionId = ticketType.LoyaltyRecognitionId;

                vistaTicketTypes.add(ticketRequest);
            }
        }

        return vistaTicketTypes.toArray(new TicketRequest[orderTicketTypes.keySet().size()]);
    }

    @Override
    protected SessionTicketsRequest getRequest() {
        SessionTicketsRequest request = RequestFactory.create(SessionTicketsRequest.class, mConnectivitySettings);

        request.CinemaId = (String) mOrderState.getCinemaId().getValue();
        request.ExcludeAreasWithoutTickets = false;
        request.IncludeAllSeatPriorities = true;
        request.IncludeSeatNumbers = true;
        request.ProcessOrderValue = true;
        request.ReturnOrder = true;
        request.SessionId = (String) mOrderState.getTicketingSessionId().getValue();
        request.SkipAutoAllocation = mSkipAutoAllocation;
        request.TicketTypes = toConnectTicketType((SelectedTickets) mOrderState.getSelectedTickets().getValue());
        request.UserSessionId = mOrderState.getUserSessionId(getVistaApplication());
        // Seat data is requested only when the user picks their own seats, so both of these flags
        // follow mUserChoosesSeats. SkipAutoAllocation is set separately, from its own constructor
        // argument.
        request.UserSelectedSeatingSupported = mUserChoosesSeats;
        request.ReturnSeatData = mUserChoosesSeats;

        return request;
    }

    @Override
    protected String getUrl() {
        return mConnectivitySettings.getHostUrl() + "/WSVistaWebClient/RESTTicketing.svc/order/tickets";
    }

    @Override
    protected boolean isBadData(SeatDataResponse response) {
        // A reply is bad unless its Result is OK, with one exception: a Result of UnexpectedError
        // together with ExtendedResultCode CouldNotAllocateContiguousSeats is accepted. For
        // example, OK passes, and UnexpectedError with that extended code passes, but
        // UnexpectedError with any other extended code fails.
        return response.Result != ResultCode.OK && !(response.Result == ResultCode.UnexpectedError && response.ExtendedResultCode == ExtendedResultCode.CouldNotAllocateContiguousSeats);
    }

    @Override
    protected void onComplete(SeatDataResponse response) {
        SelectedTickets selectedTickets = mOrderState.getSelectedTickets().getValue();

        // add the ticket Ids to the tickets in the order
        for (SessionInfo sessionInfo : response.Order.Sessions) {
            for (OrderTicket ticket : sessionInfo.Tickets) {

                // locate the corresponding tracker in our order and set the ticket identifiers
                TicketTracker ticketTracker = selectedTickets.getTicketTracker(ticket.TicketTypeCode);
                assert (ticketTracker != null);
                // Ticket ids arrive as strings and are parsed to int, so an id that is not numeric
                // throws NumberFormatException. The assert above is checked only when assertions
                // are enabled; otherwise a type code with no tracker throws NullPointerException
                // on this line.
                ticketTracker.addTicketIdentifier(Integer.parseInt(ticket.Id), ticket.PackageId);
            }
        }
    }
}
