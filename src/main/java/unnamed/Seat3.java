/*
 * Seat3 is one seat in a Row, carrying its grid position, label, priority, style and two statuses:
 * the one it was built with and the current one that selection changes. Selection is read from the
 * current status, and SeatSelectionController.reset copies the original back. Neighbour lookups go
 * through the parent row by column index, and a seat may hold the list of seats that make up its
 * sofa group.
 */
package unnamed;

import java.util.ArrayList;

public class Seat3 {

    private Row mParentRow;
    private int mColumnIndex;
    private int mRowIndex;
    /**
     * Position of the source seat in its row's seat list, counted from 0 by TheatreModelBuilder.
     */
    private int mOriginalSeatListArrayIndex;
    private String mLabel;
    private SeatStyle mStyle;
    private SeatStatus mOriginalStatus;
    private SeatStatus mCurrentStatus;
    private int mPriority;
    /**
     * Stays null unless TheatreModelBuilder assigns a sofa group to this seat.
     */
    private ArrayList<Seat3> mSeatsInGroup;

    public Seat3(Row parentRow, int columnIndex, int rowIndex, int originalSeatListArrayIndex,
                 SeatStatus seatStatus, String label, int priority, SeatStyle style) {
        mParentRow = parentRow;
        mColumnIndex = columnIndex;
        mRowIndex = rowIndex;
        mOriginalSeatListArrayIndex = originalSeatListArrayIndex;
        // Both statuses start equal; only the current one changes afterwards.
        mOriginalStatus = seatStatus;
        setStatus(seatStatus);
        mLabel = label;
        mPriority = priority;
        mStyle = style;
    }

    /**
     * Two seats match when column, row index and the area number of their parent rows agree; both
     * seats need a parent row with a parent area, or this throws NullPointerException.
     */
    public boolean equals(Seat3 other) {
        if (other != null) {
            if (other.mColumnIndex == mColumnIndex
                    && other.mRowIndex == mRowIndex
                    && other.getParentRow()
                           .getParentArea()
                           .getAreaNumber() == getParentRow().getParentArea()
                                                             .getAreaNumber()) {
                return true;
            }
        }
        return false;
    }

    public int getColumnIndex() {
        return mColumnIndex;
    }

    public SeatStatus getCurrentStatus() {
        return mCurrentStatus;
    }

    public String getLabel() {
        return mLabel;
    }

    /**
     * The left neighbour is the seat in the same row whose column index is one higher;
     * getRightSeat looks one lower.
     */
    public Seat3 getLeftSeat() {
        return getParentRow() != null
                ? getParentRow().getSeatAtPosition(getColumnIndex() + 1)
                : null;
    }

    public int getOriginalSeatListArrayIndex() {
        return mOriginalSeatListArrayIndex;
    }

    public SeatStatus getOriginalSeatStatus() {
        return mOriginalStatus;
    }

    public Row getParentRow() {
        return mParentRow;
    }

    public int getPriority() {
        return mPriority;
    }

    public Seat3 getRightSeat() {
        return getParentRow() != null
                ? getParentRow().getSeatAtPosition(getColumnIndex() - 1)
                : null;
    }

    public int getRowIndex() {
        return mRowIndex;
    }

    public SeatStyle getSeatStyle() {
        return mStyle;
    }

    public ArrayList<Seat3> getSeatsInGroup() {
        return mSeatsInGroup;
    }

    public boolean isSelected() {
        return getCurrentStatus() == SeatStatus.Reserved;
    }

    public void setSeatsInGroup(ArrayList<Seat3> seatsInGroup) {
        mSeatsInGroup = seatsInGroup;
    }

    public void setStatus(SeatStatus status) {
        mCurrentStatus = status;
    }

}
