/*
 * Fetches the ticket types and prices for the session in the current order and stores them in
 * TicketData. executeAsync reads the cinema, ticketing session and indexing session IDs from
 * OrderState. It builds a REST URL that also carries the client class as the sales channel and the
 * user session ID, then queues a GET. The response listener checks the result code, stores the
 * tickets under the indexing session ID and applies loyalty discounts before reporting completion.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import com.android.volley.Response;

import java.util.Arrays;
import java.util.List;

import nz.co.garlerex.android.framework.model.SessionTicketType;
import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.appservice.LoyaltyService;
import nz.co.garlerex.android.movie.abc.dataprovider.UserSessionProvider;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.dataprovider.data.TicketData;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;
import nz.co.garlerex.android.movie.abc.service.tasks.TaskSuccessState;
import nz.co.garlerex.android.movie.abc.service.volley.requests.VistaVolleyGetRequest;

import unnamed.ExtendedResultCode;
import unnamed.TicketResponse;

public class GetTicketPricesOperation extends ServiceOperation
{
	LoyaltyService mLoyaltyService;
	TicketData mTicketData;

	private ConnectivitySettings mConnectivitySettings;
	private UserSessionProvider mUserSessionProvider;
	private OrderState mOrderState;
	/**
	 * Set when executeAsync starts and read in the response callback; it holds the indexing
	 * session ID, not the ticketing session ID used in the URL.
	 */
	String mSessionId;
	
	public GetTicketPricesOperation(VistaApplication vistaApplication, ConnectivitySettings connectivitySettings, LoyaltyService loyaltyService, OrderState orderState, UserSessionProvider userSessionProvider, TicketData ticketData)
	{
		super(vistaApplication);
		mConnectivitySettings = connectivitySettings;
		mLoyaltyService = loyaltyService;
		mOrderState = orderState;
		mUserSessionProvider = userSessionProvider;
		mTicketData = ticketData;
	}

    @Override
    public void executeAsync(final OperationCompletionListener listener, List<OperationResult> previousResults)
    {
    	mSessionId = mOrderState.getIndexingSessionId().getValue();

    	// The host URL is joined onto the format string, and %1$s to %4$s are filled with the
    	// cinema ID, ticketing session ID, client class and user session ID, in that order.
    	String url = String.format(mConnectivitySettings.getHostUrl() + "/WSVistaWebClient/RESTData.svc/cinemas/%1$s/sessions/%2$s/tickets?salesChannelFilter=%3$s&userSessionId=%4$s&returnDiscountInfo=true",
    			mOrderState.getCinemaId().getValue(),
    			mOrderState.getTicketingSessionId().getValue(),
    			mConnectivitySettings.getClientClass(),
    			mUserSessionProvider.getUserSessionId());
    	VistaVolleyGetRequest<TicketResponse> request = new VistaVolleyGetRequest<TicketResponse>(url, TicketResponse.class, new Response.Listener<TicketResponse>() {
                @Override
                public void onResponse(TicketResponse response)
                {
                    // A missing body counts as bad data, separate from a failure code sent by the
                    // server.
                    if (response == null)
                    {
                        listener.onOperationFailure(TaskSuccessState.FailedBadData);
                        return;
                    }

                    if (response.ResponseCode != ExtendedResultCode.OK)
                    {
                        listener.onOperationFailure(TaskSuccessState.FailedServerError);
                    }
                    else
                    {
                        // Arrays.asList wraps the Tickets array without copying, so the loop below
                        // works on the same ticket objects just passed to putTicketsForSession.
                        List<SessionTicketType> tickets = Arrays.asList(response.Tickets);
                        mTicketData.putTicketsForSession(mSessionId, tickets);
                        for (SessionTicketType ticketType : tickets)
                        {
                            // Each ticket gets the discount for whether a loyalty member is logged
                            // in at the moment the response arrives.
                            ticketType.applyDiscount(mLoyaltyService.isMemberLoggedIn());
                        }

                        listener.onOperationComplete();
                    }
                }
            },
            getErrorListener(listener));

    	getVistaApplication().getVolleyProvider().getRequestQueue().add(request);
    }
}
