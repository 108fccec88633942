package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import java.io.Serializable;

import unnamed.LoyaltyGenrePreference;

/**
 * Wrapper the genre preference response is parsed into. value holds the returned preferences.
 */
class GetLoyaltyGenrePreferencesOperation$GenreResponse
	implements Serializable
{

	GetLoyaltyGenrePreferencesOperation$GenreResponse(GetLoyaltyGenrePreferencesOperation operation)
	{
		this.operation = operation;
	}
	// transient: the reply holds no operation, and Gson must leave this field alone
	transient final GetLoyaltyGenrePreferencesOperation operation;

	LoyaltyGenrePreference value[];
		
}
