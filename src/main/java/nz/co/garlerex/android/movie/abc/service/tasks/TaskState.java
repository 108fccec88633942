/*
 * Immutable record pairing a task name with its success state and a time value.
 */
package nz.co.garlerex.android.movie.abc.service.tasks;

public class TaskState
{
	public final String name;
	public final TaskSuccessState state;
	public final long time;

	public TaskState(String name, TaskSuccessState state, long time)
	{
		this.name = name;
		this.state = state;
		this.time = time;
	}
}
