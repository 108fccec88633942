package nz.co.garlerex.android.movie.abc.eventbus.events;

/**
 * Signals that the order total has been recomputed.
 */
public class OrderTotalChangedEvent {
}
