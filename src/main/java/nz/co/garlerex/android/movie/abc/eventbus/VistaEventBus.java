package nz.co.garlerex.android.movie.abc.eventbus;

import unnamed.bxx;

public enum VistaEventBus {

	@Deprecated
	INSTANCE;

	/**
	 * One static bus, shared by every caller of getBus.
	 */
	private static bxx bus = new MainThreadBus();

	public bxx getBus() {
		return bus;
	}

}
