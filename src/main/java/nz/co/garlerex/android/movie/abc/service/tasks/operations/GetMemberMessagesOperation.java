/*
 * Fetches a session's messages from the loyalty REST service and saves them in member storage, in
 * the anonymous or the member slot depending on a constructor flag. executeAsync builds a JSON
 * session-options body and queues a GetMemberMessagesVolleyRequest. MessagesListener checks the
 * result code. On OK it stores the message list and completes with it, and otherwise it fails with
 * FailedBadData.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;
import nz.co.garlerex.android.movie.abc.db.loyalty.LoyaltyMemberStorage;
import nz.co.garlerex.android.movie.abc.service.tasks.TaskSuccessState;
import nz.co.garlerex.android.movie.abc.service.volley.requests.GetMemberMessagesVolleyRequest;

import unnamed.GsonSerializer;
import unnamed.MessageListResponse;
import unnamed.ResultCode;
import unnamed.SessionDetailsOptions;

public class GetMemberMessagesOperation
	extends ServiceOperation
{

	/**
	 * No argument is checked. A null anonymous flag is accepted here but throws when an OK reply
	 * is unboxed in MessagesListener.
	 */
	public GetMemberMessagesOperation(VistaApplication application, RequestQueue requestQueue, LoyaltyMemberStorage memberStorage, ConnectivitySettings connectivitySettings, String sessionId, Boolean anonymous)
	{
		super(application);
		mRequestQueue = requestQueue;
		mMemberStorage = memberStorage;
		mConnectivitySettings = connectivitySettings;
		mUserSessionId = sessionId;
		mIsAnonymous = anonymous;
	}

	/**
	 * The body has the same shape as the one sent for member items, with all four Get flags set.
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
		// The messages path is appended directly to the host URL.
		String sUrl = mConnectivitySettings.getHostUrl() + "/WSVistaWebClient/RESTLoyalty.svc/member/messages";
		String body = getRequestBodyJson();
		GetMemberMessagesVolleyRequest req = new GetMemberMessagesVolleyRequest(sUrl, body, new MessagesListener(this, completionListener), getErrorListener(completionListener));
		mRequestQueue.add(req);
	}

	private RequestQueue mRequestQueue;
	LoyaltyMemberStorage mMemberStorage;
	
	private ConnectivitySettings mConnectivitySettings;
	private final String mUserSessionId;
	/**
	 * A Boolean object rather than a primitive, so it can hold null.
	 */
	Boolean mIsAnonymous;

	private static class MessagesListener
		implements Response.Listener<MessageListResponse>
	{

		MessagesListener(GetMemberMessagesOperation operation, ServiceOperation.OperationCompletionListener completionListener)
		{
			this.operation = operation;
			this.completionListener = completionListener;
		}

		@Override
		public void onResponse(MessageListResponse messagelistresponse)
		{
			if (messagelistresponse.Result == ResultCode.OK)
			{
				// The flag picks the storage slot. For example, with anonymous set to true the
				// list goes to putAnonymousMemberMessages and the member's own messages are left
				// unchanged.
				if (!operation.mIsAnonymous.booleanValue())
					operation.mMemberStorage.putLoyaltyMemberMessages(messagelistresponse.MessageList);
				else
					operation.mMemberStorage.putAnonymousMemberMessages(messagelistresponse.MessageList);
				// The result holds only the message list, not the result code. Storage is written
				// first.
				completionListener.onOperationComplete(new ServiceOperation.OperationResult(operation, messagelistresponse.MessageList));
			} else
			{
				// Unlike the items operation, the failure result carries the whole response, so
				// callers can inspect more than the code.
				completionListener.onOperationFailure(TaskSuccessState.FailedBadData, new ServiceOperation.OperationResult(operation, messagelistresponse));
			}
		}

		final GetMemberMessagesOperation operation;
		final ServiceOperation.OperationCompletionListener completionListener;
	}
}
