package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import com.android.volley.Response;

import nz.co.garlerex.android.movie.abc.service.tasks.TaskSuccessState;

import unnamed.CardBalanceResponse;
import unnamed.ResultCode2;

class GetGiftCardBalanceOperation$1
	implements Response.Listener<CardBalanceResponse>
{
	
	GetGiftCardBalanceOperation$1(GetGiftCardBalanceOperation paramGetGiftCardBalanceOperation, ServiceOperation.OperationCompletionListener paramOperationCompletionListener)
	{
		operation = paramGetGiftCardBalanceOperation;
		completionListener = paramOperationCompletionListener;
	}

	@Override
	public void onResponse(CardBalanceResponse cardbalanceresponse)
	{
		// Only an OK response code counts as success. Any other code reports FailedBadData with
		// the code and no payload.
		if (cardbalanceresponse.ResponseCode == ResultCode2.OK)
		{
			// A year value of 1900 or less is treated as no expiry and cleared to null before the
			// result is passed on.
			if (cardbalanceresponse.CardExpiry != null && cardbalanceresponse.CardExpiry.getYear() <= 1900)
				cardbalanceresponse.CardExpiry = null;
			completionListener.onOperationComplete(new ServiceOperation.OperationResult(operation, cardbalanceresponse.ResponseCode, cardbalanceresponse));
		} else
		{
			completionListener.onOperationFailure(TaskSuccessState.FailedBadData, new ServiceOperation.OperationResult(operation, cardbalanceresponse.ResponseCode));
		}
	}

	final GetGiftCardBalanceOperation operation;
	final ServiceOperation.OperationCompletionListener completionListener;
}
