/*
 * Row keeps the seats of one physical row in a lazily created list and finds them by column index
 * or by selected status; its parent Area link is what Seat3.equals uses to compare area numbers.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;

public class Row {

    private Area mParentArea;
    private String mLabel;
    private ArrayList<Seat3> mSeats;

    public Row(Area parentArea, String label) {
        mParentArea = parentArea;
        mLabel = label;
    }

    public void addSeat(Seat3 seat) {
        getSeats().add(seat);
    }

    public void addSeats(Collection<Seat3> seats) {
        getSeats().addAll(seats);
    }

    public String getLabel() {
        return mLabel;
    }

    public Area getParentArea() {
        return mParentArea;
    }

    /**
     * Scans in list order and returns the first seat with the given column index, or null; the
     * column index is the seat's own value, not its list position, so columns may have gaps.
     */
    public Seat3 getSeatAtPosition(int columnIndex) {
        for (Seat3 seat : getSeats()) {
            if (seat.getColumnIndex() == columnIndex) {
                return seat;
            }
        }
        return null;
    }

    public ArrayList<Seat3> getSeats() {
        if (mSeats == null) {
            mSeats = new ArrayList<Seat3>();
        }
        return mSeats;
    }

    /**
     * A seat counts as selected when its current status is Reserved, as Seat3.isSelected decides.
     */
    public ArrayList<Seat3> getSelectedSeats() {
        ArrayList<Seat3> selectedSeats = new ArrayList<Seat3>();
        for (Seat3 seat : getSeats()) {
            if (seat.isSelected()) {
                selectedSeats.add(seat);
            }
        }

        return selectedSeats;
    }

    public void setLabel(String label) {
        mLabel = label;
    }
}
