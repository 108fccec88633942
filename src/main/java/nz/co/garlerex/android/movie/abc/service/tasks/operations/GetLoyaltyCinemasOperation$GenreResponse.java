package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import java.io.Serializable;

import unnamed.LoyaltyCinema;

/**
 * Wrapper the cinema response is parsed into. value holds the returned cinemas.
 */
class GetLoyaltyCinemasOperation$GenreResponse
	implements Serializable
{

	GetLoyaltyCinemasOperation$GenreResponse(GetLoyaltyCinemasOperation operation)
	{
	    this.operation = operation;
	}
	// transient: the reply holds no operation, and Gson must leave this field alone
	transient final GetLoyaltyCinemasOperation operation;
	
	 LoyaltyCinema value[];
}
