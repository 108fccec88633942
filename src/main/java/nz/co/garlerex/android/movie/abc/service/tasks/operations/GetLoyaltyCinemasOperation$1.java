package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.List;

import unnamed.LoyaltyCinema;

class GetLoyaltyCinemasOperation$1
	implements Response.Listener<GetLoyaltyCinemasOperation$GenreResponse>
{
	
	GetLoyaltyCinemasOperation$1(GetLoyaltyCinemasOperation paramGetLoyaltyCinemasOperation, ServiceOperation.OperationCompletionListener paramOperationCompletionListener)
	{
		operation = paramGetLoyaltyCinemasOperation;
		completionListener = paramOperationCompletionListener;
	}

	@Override
	public void onResponse(GetLoyaltyCinemasOperation$GenreResponse genreresponse)
	{
		// The array is copied into a list for storage. value is read without a null check, so a
		// reply without it throws here.
		List<LoyaltyCinema> cinemas = new ArrayList<>();
		LoyaltyCinema aloyaltycinema[] = genreresponse.value;
		int i = aloyaltycinema.length;
		for (int j = 0; j < i; j++)
		{
			LoyaltyCinema loyaltycinema = aloyaltycinema[j];
			cinemas.add(loyaltycinema);
		}

		// The list is stored before completion is signalled, so listeners see the new data. The
		// result carries the raw array, not the copied list.
		operation.mPreferenceData.setLoyaltyCinemas(cinemas);
		completionListener.onOperationComplete(new ServiceOperation.OperationResult(operation, genreresponse.value));
	}

	final GetLoyaltyCinemasOperation operation;
	final ServiceOperation.OperationCompletionListener completionListener;
}
