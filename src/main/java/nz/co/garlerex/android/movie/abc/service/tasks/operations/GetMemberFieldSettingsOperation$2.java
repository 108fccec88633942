package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import nz.co.garlerex.android.movie.abc.service.tasks.TaskSuccessState;

import unnamed.MemberFieldSettings2;

/**
 * Maps Volley errors to task states. Only a 404 becomes a success.
 */
class GetMemberFieldSettingsOperation$2
	implements Response.ErrorListener
{
	
	GetMemberFieldSettingsOperation$2(GetMemberFieldSettingsOperation paramGetMemberFieldSettingsOperation, ServiceOperation.OperationCompletionListener paramOperationCompletionListener)
	{
		operation = paramGetMemberFieldSettingsOperation;
		completionListener = paramOperationCompletionListener;
	}

	@Override
	public void onErrorResponse(VolleyError error)
	{
		TaskSuccessState state;
		// With no network response there was no reply at all, so this is reported as a network
		// error.
		if (error.networkResponse == null)
		{
			state = TaskSuccessState.FailedNetworkError;
		} else
		if (error.networkResponse.statusCode == 200)
		{
			// A 200 status reaching the error path is reported as a server error rather than a
			// network one.
			state = TaskSuccessState.FailedServerError;
		} else
		{
			// A missing resource means the server has no field settings; store empty ones
			if (error.networkResponse.statusCode == 404)
			{
				MemberFieldSettings2 memberfieldsettings = new MemberFieldSettings2();
				operation.mPreferenceData.setMemberFieldSettings(memberfieldsettings);
				completionListener.onOperationComplete(new ServiceOperation.OperationResult(operation, memberfieldsettings));
				return;
			}
			// Every other status, including server errors, is reported as a network error.
			state = TaskSuccessState.FailedNetworkError;
		}
		// These failures carry no OperationResult.
		completionListener.onOperationFailure(state);
	}

	final GetMemberFieldSettingsOperation operation;
	final ServiceOperation.OperationCompletionListener completionListener;
}
