package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import com.android.volley.Response;

import unnamed.MemberFieldSettings2;

class GetMemberFieldSettingsOperation$1
	implements Response.Listener<MemberFieldSettings2>
{
	
	GetMemberFieldSettingsOperation$1(GetMemberFieldSettingsOperation paramGetMemberFieldSettingsOperation, ServiceOperation.OperationCompletionListener paramOperationCompletionListener)
	{
		operation = paramGetMemberFieldSettingsOperation;
		completionListener = paramOperationCompletionListener;
	}

	@Override
	public void onResponse(MemberFieldSettings2 memberfieldsettings2)
	{
		// No result code is checked. Any parsed response replaces the stored field settings before
		// completion is reported, so listeners read the new values.
		operation.mPreferenceData.setMemberFieldSettings(memberfieldsettings2);
		completionListener.onOperationComplete(new ServiceOperation.OperationResult(operation, memberfieldsettings2));
	}

	 final GetMemberFieldSettingsOperation operation;
	final ServiceOperation.OperationCompletionListener completionListener;
	
}
