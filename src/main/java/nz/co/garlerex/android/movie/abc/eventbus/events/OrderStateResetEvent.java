package nz.co.garlerex.android.movie.abc.eventbus.events;

/**
 * Signals that the order state needs to be reset.
 */
public class OrderStateResetEvent {
}
