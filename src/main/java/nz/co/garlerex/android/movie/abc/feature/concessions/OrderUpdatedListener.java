/*
 * Callback whose single method takes no arguments and returns nothing.
 */
package nz.co.garlerex.android.movie.abc.feature.concessions;

public interface OrderUpdatedListener {
    void onOrderUpdated();
}
