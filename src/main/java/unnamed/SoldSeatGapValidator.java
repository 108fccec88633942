/*
 * Rejects a seat when the selection leaves one free seat next to a sold seat while the other end
 * of the selection could have moved. checkSingleSeatGapFromSoldSeats skips the selected run in
 * both directions to find the first unselected seat on each side, then tests each side in turn.
 */
package unnamed;

import nz.co.garlerex.android.framework.model.seating.validation.SeatValidationSettings;

public class SoldSeatGapValidator extends SeatValidator {
    public SoldSeatGapValidator(SeatValidationSettings validationSettings) {
        super(validationSettings);
    }

    @Override
    protected boolean seatIsAvailable(Seat3 checkSeat) {
        return checkSeat.getCurrentStatus().equals(SeatStatus.Empty) || checkSeat.getOriginalSeatStatus().equals(SeatStatus.Special);
    }

    @Override
    public boolean seatIsValid(Seat3 checkSeat) {
        if (seatIsAlwaysValid(checkSeat) || (mValidationSettings.MustFillSofa && isSofaSeat(checkSeat))) {
            return true;
        }

        return checkSingleSeatGapFromSoldSeats(checkSeat);
    }

    private boolean checkSingleSeatGapFromSoldSeats(Seat3 checkSeat) {
        int totalColumns = checkSeat.getParentRow().getParentArea().getColumnCount();
        int seatColIndex = checkSeat.getColumnIndex();

        Seat3 leftSoldSeat = checkSeat.getLeftSeat();
        while (leftSoldSeat != null && seatIsSelected(leftSoldSeat)) {
            leftSoldSeat = leftSoldSeat.getLeftSeat();
        }

        Seat3 rightSoldSeat = checkSeat.getRightSeat();
        while (rightSoldSeat != null && seatIsSelected(rightSoldSeat)) {
            rightSoldSeat = rightSoldSeat.getRightSeat();
        }

        // right
        if (seatColIndex + 2 < totalColumns && leftSoldSeat != null && seatIsAvailable(leftSoldSeat) && !seatIsSelected(leftSoldSeat)) {
            Seat3 nextLeftSeat = leftSoldSeat.getLeftSeat();
            if (nextLeftSeat != null && !seatIsSelected(nextLeftSeat) && !seatIsAvailable(nextLeftSeat)) {
                return rightSoldSeat != null && !seatIsAvailable(rightSoldSeat);
            }
        }

        // left
        if (seatColIndex - 2 >= 0 && rightSoldSeat != null && seatIsAvailable(rightSoldSeat) && !seatIsSelected(rightSoldSeat)) {
            Seat3 nextRightSeat = rightSoldSeat.getRightSeat();
            if (nextRightSeat != null && !seatIsSelected(nextRightSeat) && !seatIsAvailable(nextRightSeat)) {
                return leftSoldSeat != null && !seatIsAvailable(leftSoldSeat);
            }
        }

        return true;
    }
}
