package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.List;

import unnamed.LoyaltyGenrePreference;

class GetLoyaltyGenrePreferencesOperation$1
	implements Response.Listener<GetLoyaltyGenrePreferencesOperation$GenreResponse>
{

	GetLoyaltyGenrePreferencesOperation$1(GetLoyaltyGenrePreferencesOperation paramGetLoyaltyGenrePreferencesOperation, ServiceOperation.OperationCompletionListener paramOperationCompletionListener)
	{
		operation = paramGetLoyaltyGenrePreferencesOperation;
		completionListener = paramOperationCompletionListener;
	}

	@Override
	public void onResponse(GetLoyaltyGenrePreferencesOperation$GenreResponse genreresponse)
	{
		// The array is copied into a list for storage. value is read without a null check, so a
		// reply without it throws here.
		List<LoyaltyGenrePreference> genres = new ArrayList<>();
		for (LoyaltyGenrePreference genre : genreresponse.value)
		{
			genres.add(genre);
		}

		// The list is stored before completion is signalled, so listeners see the new data. The
		// result carries the raw array, not the copied list.
		operation.mPreferenceData.setLoyaltyGenres(genres);
		completionListener.onOperationComplete(new ServiceOperation.OperationResult(operation, genreresponse.value));
	}

	final GetLoyaltyGenrePreferencesOperation operation;
	final ServiceOperation.OperationCompletionListener completionListener;
}
