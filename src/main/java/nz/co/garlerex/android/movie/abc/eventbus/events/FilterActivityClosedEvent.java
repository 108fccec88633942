package nz.co.garlerex.android.movie.abc.eventbus.events;

/**
 * Carries only whether the cinema filter changed, not which cinema was chosen.
 */
public class FilterActivityClosedEvent {

	private final boolean mCinemaFilterSelectionChanged;

	/**
	 * Posted when the user closes the Filter Activity.
	 *
	 * @param cinemaFilterSelectionChanged true if the user has selected a new cinema to filter on.
	 */
	public FilterActivityClosedEvent(boolean cinemaFilterSelectionChanged) {
		mCinemaFilterSelectionChanged = cinemaFilterSelectionChanged;
	}

	/**
	 * @return true if the user has selected a new Cinema to filter on during this session (Filter Activity)
	 */
	public boolean hasCinemaFilterSelectionChanged() {
		return mCinemaFilterSelectionChanged;
	}

}
