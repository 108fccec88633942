/*
 * Exposes one static MainThreadBus through the enum's single constant.
 */
package nz.co.garlerex.android.movie.abc.eventbus;

import com.squareup.otto.Bus;

public enum VistaEventBus {

	@Deprecated
	INSTANCE;

	private static Bus bus = new MainThreadBus();

	public Bus getBus() {
		return bus;
	}

}
