package nz.co.garlerex.android.movie.abc.ui.views;

/**
 * Handles the plus and minus buttons of a quantity box. The owner is the adapter of the row whose
 * button was pressed.
 */
public interface QuantityButtonBoxHandler {

    void onIncrease(Object owner);

    void onDecrease(Object owner);
}
