package nz.co.garlerex.android.movie.abc.eventbus.events;

/**
 * Posted when the search text changes. Subscribers read the current text from the searchable
 * activity.
 */
public class SearchTextChangedEvent {

	public SearchTextChangedEvent(String text) {
		this.text = text;
	}

	public final String text;

}
