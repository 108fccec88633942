/*
 * Bus event carrying a booking list; the no-argument constructor leaves bookings null, which
 * subscribers must allow for.
 */
package nz.co.garlerex.android.movie.abc.eventbus.events;

import java.util.List;

import nz.co.garlerex.android.movie.abc.models.Booking;

public class BookingStoreUpdatedEvent {

	public BookingStoreUpdatedEvent() {
		this.bookings = null;
	}

	public BookingStoreUpdatedEvent(List<Booking> bookings) {
		this.bookings = bookings;
	}

	public final List<Booking> bookings;

}
