package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import com.android.volley.Response;

import nz.co.garlerex.android.movie.abc.service.tasks.TaskSuccessState;

import unnamed.MessageListResponse;
import unnamed.ResultCode2;

class GetMemberMessagesOperation$1
	implements Response.Listener<MessageListResponse>
{
	
	GetMemberMessagesOperation$1(GetMemberMessagesOperation paramGetMemberMessagesOperation, ServiceOperation.OperationCompletionListener paramOperationCompletionListener)
	{
		operation = paramGetMemberMessagesOperation;
		completionListener = paramOperationCompletionListener;
	}

	@Override
	public void onResponse(MessageListResponse messagelistresponse)
	{
		if (messagelistresponse.Result == ResultCode2.OK)
		{
			// Loyalty-member and anonymous messages are stored separately. A null mIsAnonymous
			// throws here.
			if (!operation.mIsAnonymous.booleanValue())
				operation.mMemberStorage.putLoyaltyMemberMessages(messagelistresponse.MessageList);
			else
				operation.mMemberStorage.putAnonymousMemberMessages(messagelistresponse.MessageList);
			// The result payload is the message list only, not the whole response.
			completionListener.onOperationComplete(new ServiceOperation.OperationResult(operation, messagelistresponse.MessageList));
		} else
		{
			// This failure carries the whole response rather than just the result code.
			completionListener.onOperationFailure(TaskSuccessState.FailedBadData, new ServiceOperation.OperationResult(operation, messagelistresponse));
		}
	}

	final GetMemberMessagesOperation operation;
	final ServiceOperation.OperationCompletionListener completionListener;
	
}
