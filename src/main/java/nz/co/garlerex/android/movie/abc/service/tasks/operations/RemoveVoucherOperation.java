/*
 * Removes one voucher ticket from an order by sending a ticket removal request as the body of an
 * HTTP DELETE. The body is built from the ticket's ID, a session number pulled from the session ID
 * string and the user session, and it asks for the order to be returned. The reply is parsed into
 * a ModifyOrderResult. On success and on server-side failure alike, it goes to the listener inside
 * a RemoveTicketData together with the original inputs.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import java.net.URI;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.VistaSettings;
import nz.co.garlerex.android.movie.abc.service.tasks.RequestFactory;
import nz.co.garlerex.android.movie.abc.service.tasks.TaskSuccessState;

import unnamed.GsonDeserializer;
import unnamed.GsonSerializer;
import unnamed.HttpClientProvider;
import unnamed.ModifyOrderResult;
import unnamed.ResultCode;
import unnamed.SessionTicketSelection;
import unnamed.OrderTicket;
import unnamed.TicketRemovalRequest;

public class RemoveVoucherOperation extends ServiceOperation {

    OrderTicket ticket;
    String sessionId;
    String userSessionId;

    public RemoveVoucherOperation(VistaApplication vistaApplication,
                                  OrderTicket ticket,
                                  String sessionId,
                                  String userSessionId) {
        super(vistaApplication);
        this.ticket = ticket;
        this.sessionId = sessionId;
        this.userSessionId = userSessionId;
    }

    /**
     * Builds a single-entry selection array holding one ticket and one session. Example: ticketId
     * "42" and sessionDetailsId "ab-7-1093" give Tickets {42} and SessionId 1093, because the
     * greedy .+ leaves only the digits after the last hyphen-and-digits run for the group.
     */
    private static SessionTicketSelection[] buildVoucherTicketRemovalArray(final String ticketId,
                                                                           final String sessionDetailsId) {


        SessionTicketSelection sessionTicketSelection = new SessionTicketSelection();
        // A ticket ID that is not a whole number throws NumberFormatException, which executeAsync
        // does not catch, so nothing is sent.
        sessionTicketSelection.Tickets = new long[]{Long.parseLong(ticketId)};

        Pattern patternForSession = Pattern.compile(".+\\-(\\d+)", Pattern.CASE_INSENSITIVE);
        Matcher matcher = patternForSession.matcher(sessionDetailsId);
        // When the session string has no hyphen followed by digits after at least one character,
        // SessionId keeps whatever value new SessionTicketSelection() gave it, and the request is
        // still built.
        if (matcher.find())
        {
            sessionTicketSelection.SessionId = Long.parseLong(matcher.group(1));
        }
        sessionTicketSelection.PackageTicketIds = new int[0];


        SessionTicketSelection[] sessionTicketSelections = new SessionTicketSelection[]{sessionTicketSelection};
        return sessionTicketSelections;
    }

    private String getRequestBodyJson() {
        TicketRemovalRequest ticketRemovalRequest = (TicketRemovalRequest) RequestFactory.create(TicketRemovalRequest.class, VistaSettings.INSTANCE);
        ticketRemovalRequest.ReturnOrder = true;
        ticketRemovalRequest.TicketRemovals = buildVoucherTicketRemovalArray(ticket.Id, sessionId);
        ticketRemovalRequest.UserSessionId = userSessionId;
        return GsonSerializer.toJson(ticketRemovalRequest);
    }

    @Override
    public void executeAsync(final OperationCompletionListener listener, List<OperationResult> prerequisiteResults) {
        String url = VistaSettings.INSTANCE.getHostUrl()+"/WSVistaWebClient/RESTTicketing.svc/order/tickets";

        String body = getRequestBodyJson();

        HttpDeleteWithBodyHelper.deleteAsync(HttpClientProvider.getHttpClient(getVistaApplication()), URI.create(url), HttpDeleteWithBodyHelper.getJsonRequestHeaders(), body, ticket.Id, new HttpDeleteWithBodyHelper.DeleteListener() {
            @Override
            public void deleteResponse(int statusCode, String content, URI uri, Object o) {
                // The body is parsed before the status is checked, so a non-200 reply still
                // reaches the listener with whatever was parsed. Any exception from parsing or
                // from reading Result is caught and reported as FailedBadData with no result.
                try {
                    ModifyOrderResult modifyOrderResult = GsonDeserializer.fromJson(content, ModifyOrderResult.class);
                    RemoveTicketData responseData = new RemoveTicketData();
                    responseData.ticket = ticket;
                    responseData.sessionId = sessionId;
                    responseData.userSessionId = userSessionId;
                    responseData.response = modifyOrderResult;
                    if (statusCode == 200) {
                        if (modifyOrderResult.Result == ResultCode.OK) {
                            listener.onOperationComplete(new OperationResult(RemoveVoucherOperation.this, responseData));
                        } else {
                            listener.onOperationFailure(TaskSuccessState.FailedServerError, new OperationResult(RemoveVoucherOperation.this, responseData));
                        }
                    } else {
                        listener.onOperationFailure(TaskSuccessState.FailedServerError, new OperationResult(RemoveVoucherOperation.this, responseData));
                    }
                } catch (Exception e) {
                    listener.onOperationFailure(TaskSuccessState.FailedBadData);
                }
            }
        });
    }

    /**
     * Pairs the server reply with the ticket, session and user session that produced it, so a
     * listener can tell which removal the result belongs to.
     */
    public static class RemoveTicketData {
        public OrderTicket ticket;
        public String sessionId;
        public String userSessionId;
        public ModifyOrderResult response;
    }
}
