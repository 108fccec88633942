package nz.co.garlerex.android.movie.abc.eventbus.events;

import android.content.Intent;

/**
 * Relays an activity result to the bus, for the fragments and presenters that started the
 * activity.
 */
public class ActivityResultEvent {

	public ActivityResultEvent(int requestCode, int resultCode, Intent data) {
		this.requestCode = requestCode;
		this.resultCode = resultCode;
		this.data = data;
	}

	public final int requestCode;
	public final int resultCode;
	/**
	 * May be null, as the result's intent may be.
	 */
	public final Intent data;

}
