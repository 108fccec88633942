package nz.co.garlerex.android.movie.abc.eventbus.events;

/**
 * Tells whether any network request is running.
 */
public class NetworkStateChangeEvent {

	public enum NetworkState {
		ACTIVE,
		QUIET
	}

	public NetworkStateChangeEvent(NetworkState state) {
		this.state = state;
	}

	public final NetworkState state;

}
