package nz.co.garlerex.android.movie.abc.eventbus.events;

import android.location.Location;

/**
 * Carries the device's new location; isAvailable is false when there is none.
 */
public class LocationChangedEvent {

	public LocationChangedEvent(Location location) {
		this.location = location;
		this.isAvailable = location != null;
	}

	public final Location location;
	public final boolean isAvailable;

}
