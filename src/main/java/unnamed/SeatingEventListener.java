/*
 * Gets the SeatingEvent raised during seat selection.
 */
package unnamed;

public interface SeatingEventListener {
    void onSeatingEvent(SeatingEvent seatingEvent);
}
