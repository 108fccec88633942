package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import com.android.volley.Response;

import unnamed.LoyaltySettings2;

class GetLoyaltySettingsOperation$1
	implements Response.Listener<LoyaltySettings2>
{
	
	GetLoyaltySettingsOperation$1(GetLoyaltySettingsOperation paramGetLoyaltySettingsOperation, ServiceOperation.OperationCompletionListener paramOperationCompletionListener)
	{
		operation = paramGetLoyaltySettingsOperation;
		completionListener = paramOperationCompletionListener;
	}

	@Override
	public void onResponse(LoyaltySettings2 loyaltysettings2)
	{
		// No result code is checked, so any parsed response is stored and reported as success.
		// Storing comes first so listeners see the updated settings.
		operation.mPreferenceData.setLoyaltySettings(loyaltysettings2);
		completionListener.onOperationComplete(new ServiceOperation.OperationResult(operation, loyaltysettings2));
	}

	final GetLoyaltySettingsOperation operation;
	final ServiceOperation.OperationCompletionListener completionListener;
	
}
