/*
 * Reports seat selection to the host. onSeatSelected gets the tapped seat together with the
 * selection as it was before the tap. onSeatSelectionChanged fires after every redraw of the
 * selection.
 */
package unnamed;

import java.util.List;

public interface SeatingListener {
    void onSeatSelected(Seat3 seat, List<SeatAddress> previousSelection);
    
    void onSeatSelectionChanged();
    
}
