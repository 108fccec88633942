/*
 * Task lifecycle states: started, running, finished, or one of three failure kinds.
 */
package nz.co.garlerex.android.movie.abc.service.tasks;

public enum TaskSuccessState
{
	Started,
	Running,
	Finished,
	FailedServerError,
	FailedNetworkError,
	FailedBadData;
}
