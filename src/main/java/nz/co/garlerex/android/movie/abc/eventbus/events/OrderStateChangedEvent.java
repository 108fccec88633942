package nz.co.garlerex.android.movie.abc.eventbus.events;

/**
 * Signals that a value of the order state has changed.
 */
public class OrderStateChangedEvent {
}
