/*
 * Rejects a seat when the selection beside it leaves one free aisle seat that could have been
 * taken instead. seatIsValid first passes seats that the base SeatValidator rules always accept,
 * and also sofa seats when sofas must be filled. checkSingleSeatGapFromAisle then tests each side,
 * using isAisleSeat to decide what counts as an aisle.
 */
package unnamed;

import nz.co.garlerex.android.framework.model.seating.validation.SeatValidationSettings;

public class AisleGapValidator extends SeatValidator {
    public AisleGapValidator(SeatValidationSettings validationSettings) {
        super(validationSettings);
    }

    @Override
    public boolean seatIsValid(Seat3 checkSeat) {
        if (seatIsAlwaysValid(checkSeat) || (mValidationSettings.MustFillSofa && isSofaSeat(checkSeat))) {
            return true;
        }

        return checkSingleSeatGapFromAisle(checkSeat);
    }

    private boolean checkSingleSeatGapFromAisle(Seat3 checkSeat) {
        int totalColumns = checkSeat.getParentRow().getParentArea().getColumnCount();
        int seatColIndex = checkSeat.getColumnIndex();
        // right
        if (seatColIndex + 1 < totalColumns) {
            Seat3 leftSeat = checkSeat.getLeftSeat();
            if (leftSeat != null && seatIsAvailable(leftSeat) && !seatIsSelected(leftSeat) && isAisleSeat(leftSeat)) {
                Seat3 foundSelectedSeat = checkSeat.getRightSeat();
                while (foundSelectedSeat != null && seatIsSelected(foundSelectedSeat)) {
                    foundSelectedSeat = foundSelectedSeat.getRightSeat();
                }

                if (foundSelectedSeat != null && !seatIsSelected(foundSelectedSeat) && seatIsAvailable(foundSelectedSeat)) {
                    return false;
                }
            }
        }

        // left
        if (seatColIndex - 1 > -1) {
            Seat3 rightSeat = checkSeat.getRightSeat();
            if (rightSeat != null && seatIsAvailable(rightSeat) && !seatIsSelected(rightSeat) && isAisleSeat(rightSeat)) {
                Seat3 foundSelectedSeat = checkSeat.getLeftSeat();
                while (foundSelectedSeat != null && seatIsSelected(foundSelectedSeat)) {
                    foundSelectedSeat = foundSelectedSeat.getLeftSeat();
                }

                if (foundSelectedSeat != null && !seatIsSelected(foundSelectedSeat) && seatIsAvailable(foundSelectedSeat)) {
                    return false;
                }
            }
        }

        return true;

    }

    private boolean isAisleSeat(Seat3 checkSeat) {
        // This holds the last column index, so in a 10-column area only columns 0 and 9 are edges;
        // a missing neighbour also marks an aisle.
        int totalColumns = checkSeat.getParentRow().getParentArea().getColumnCount() - 1;
        int colIndex = checkSeat.getColumnIndex();
        if (colIndex <= 0 || colIndex >= totalColumns) {
            return true;
        }

        if (checkSeat.getRightSeat() == null || checkSeat.getLeftSeat() == null) {
            return true;
        }

        return false;
    }
}
