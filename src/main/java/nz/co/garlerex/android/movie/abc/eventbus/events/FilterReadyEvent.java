package nz.co.garlerex.android.movie.abc.eventbus.events;

/**
 * Signals that the filters are ready to be shown and applied.
 */
public class FilterReadyEvent {
}
