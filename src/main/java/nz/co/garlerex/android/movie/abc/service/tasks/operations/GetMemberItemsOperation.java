/*
 * Fetches the ticket types, discounts, concessions and advance bookings available to a user
 * session from the loyalty REST service. executeAsync builds a JSON body from the session id and
 * client class and queues a GetMemberItemsVolleyRequest. ItemsListener checks the result code. On
 * OK it gathers the four lists into an ItemCatalog, saves it in member storage and completes with
 * both the code and the catalog. Any other code fails with FailedBadData.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;
import nz.co.garlerex.android.movie.abc.db.loyalty.LoyaltyMemberStorage;
import nz.co.garlerex.android.movie.abc.service.tasks.TaskSuccessState;
import nz.co.garlerex.android.movie.abc.service.volley.requests.GetMemberItemsVolleyRequest;

import unnamed.BookingOptionsResponse;
import unnamed.GsonSerializer;
import unnamed.ItemCatalog;
import unnamed.ResultCode;
import unnamed.SessionDetailsOptions;

public class GetMemberItemsOperation
	extends ServiceOperation
{

	public GetMemberItemsOperation(VistaApplication application, RequestQueue requestQueue, LoyaltyMemberStorage memberStorage, ConnectivitySettings connectivitySettings, String sessionId)
	{
		super(application);
		mConnectivitySettings = connectivitySettings;
		// Only the request queue is checked. A null one throws IllegalArgumentException at
		// construction, while memberStorage, connectivitySettings and sessionId may be null.
		if (requestQueue == null)
		{
			throw new IllegalArgumentException("Request queue required");
		} else
		{
			
			mUserSessionId = sessionId;		
			mRequestQueue = requestQueue;
			mMemberStorage = memberStorage;
			return;
		}
	}

	/**
	 * Every call sets all four Get flags, so the reply may carry every item kind. The session id
	 * comes from the constructor and the client class is read from connectivity settings each
	 * time.
	 */
	private String getRequestBodyJson()
	{
		SessionDetailsOptions sessiondetailsoptions = new SessionDetailsOptions();
		sessiondetailsoptions.UserSessionId = mUserSessionId;
		sessiondetailsoptions.GetTicketTypes = true;
		sessiondetailsoptions.GetDiscounts = true;
		sessiondetailsoptions.GetConcessions = true;
		sessiondetailsoptions.GetAdvanceBookings = true;
		sessiondetailsoptions.OptionalClientClass = mConnectivitySettings.getClientClass();
		return GsonSerializer.toJson(sessiondetailsoptions);
	}

	@Override
	public void executeAsync(ServiceOperation.OperationCompletionListener completionListener, List<ServiceOperation.OperationResult> parentResults)
	{
		// The path is appended to the host URL as is, so a host URL ending in a slash produces a
		// double slash.
		String sUrl = mConnectivitySettings.getHostUrl() + "/WSVistaWebClient/RESTLoyalty.svc/member/items";
		String body = getRequestBodyJson();
		GetMemberItemsVolleyRequest req = new GetMemberItemsVolleyRequest(sUrl, body, new ItemsListener(this, completionListener), getErrorListener(completionListener));
		mRequestQueue.add(req);
	}

	 /**
	  * Package-private so ItemsListener can store the catalog through the operation.
	  */
	 LoyaltyMemberStorage mMemberStorage;
	private ConnectivitySettings mConnectivitySettings;
	private RequestQueue mRequestQueue;
	
	private final String mUserSessionId;

	private static class ItemsListener
		implements Response.Listener<BookingOptionsResponse>
	{

		ItemsListener(GetMemberItemsOperation operation, ServiceOperation.OperationCompletionListener completionListener)
		{
			this.operation = operation;
			this.completionListener = completionListener;
		}

		@Override
		public void onResponse(BookingOptionsResponse itemsresponse)
		{
			// Only ResultCode.OK counts as success. Every other code fails without touching
			// storage.
			if (itemsresponse.Result == ResultCode.OK)
			{
				// The catalog points at the response's lists rather than copies of them.
				ItemCatalog observablebookingitemslist = new ItemCatalog();
				observablebookingitemslist.AdvanceBookingList = itemsresponse.AdvanceBookingList;
				observablebookingitemslist.ConcessionList = itemsresponse.ConcessionList;
				observablebookingitemslist.DiscountList = itemsresponse.DiscountList;
				observablebookingitemslist.TicketTypeList = itemsresponse.TicketTypeList;
				operation.mMemberStorage.putLoyaltyMemberItems(observablebookingitemslist);
				// The result carries both the code and the catalog, and storage is updated before
				// completion.
				completionListener.onOperationComplete(new ServiceOperation.OperationResult(operation, itemsresponse.Result, observablebookingitemslist));
			} else
			{
				// The failure carries only the result code, not the response body.
				completionListener.onOperationFailure(TaskSuccessState.FailedBadData, new ServiceOperation.OperationResult(operation, itemsresponse.Result));
			}
		}

		final GetMemberItemsOperation operation;
		final ServiceOperation.OperationCompletionListener completionListener;
	}
}
