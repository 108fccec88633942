/*
 * Rejects a seat that would leave exactly one free seat between it and another selected seat in
 * the same row. After the base always-valid and must-fill-sofa exemptions,
 * checkSingleSeatBetweenSeats looks two columns each way.
 */
package unnamed;

import nz.co.garlerex.android.framework.model.seating.validation.SeatValidationSettings;

public class SeatGapBetweenValidator extends SeatValidator {
    public SeatGapBetweenValidator(SeatValidationSettings validationSettings) {
        super(validationSettings);
    }

    @Override
    public boolean seatIsValid(Seat3 checkSeat) {
        if (seatIsAlwaysValid(checkSeat) || (mValidationSettings.MustFillSofa && isSofaSeat(checkSeat))) {
            return true;
        }

        return checkSingleSeatBetweenSeats(checkSeat);
    }

    private boolean checkSingleSeatBetweenSeats(Seat3 checkSeat) {
        int totalColumns = checkSeat.getParentRow().getParentArea().getColumnCount();
        int seatColIndex = checkSeat.getColumnIndex();

        // right
        if (seatColIndex + 2 < totalColumns) {
            Seat3 rightSeat = checkSeat.getRightSeat();
            if (rightSeat != null && seatIsAvailable(rightSeat) && !seatIsSelected(rightSeat)) {
                Seat3 rightRightSeat = rightSeat.getRightSeat();
                if (rightRightSeat != null && seatIsSelected(rightRightSeat)) {
                    return false;
                }
            }
        }

        // left
        if (seatColIndex - 2 > -1) {
            Seat3 leftSeat = checkSeat.getLeftSeat();
            if (leftSeat != null && seatIsAvailable(leftSeat) && !seatIsSelected(leftSeat)) {
                Seat3 leftLeftSeat = leftSeat.getLeftSeat();
                if (leftLeftSeat != null && seatIsSelected(leftLeftSeat)) {
                    return false;
                }
            }
        }

        return true;
    }
}
