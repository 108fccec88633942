package nz.co.garlerex.android.movie.abc.eventbus.events;

/**
 * Posted when settings change. key names the changed setting; null means any or all of them.
 */
public class SettingsUpdatedEvent {

	public SettingsUpdatedEvent(String key) {
		this.key = key;
	}

	public final String key;

}
