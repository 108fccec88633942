/*
 * Stops a seat from being chosen next to a special seat that is still unselected, unless the
 * settings allow companion seats on their own. seatIsValid returns early for seats the base rules
 * always accept. That already covers a seat whose neighbour was special and is now selected, so
 * checkCompanionSeats only meets special neighbours still in the Special state.
 */
package unnamed;

import java.util.ArrayList;

import nz.co.garlerex.android.framework.model.seating.validation.SeatValidationSettings;

public class CompanionSeatValidator extends SeatValidator {
    public CompanionSeatValidator(SeatValidationSettings validationSettings) {
        super(validationSettings);
    }

    private boolean checkCompanionSeats(Seat3 checkSeat) {

        // A seat next to a special seat in the same group is not valid
        if (checkSeat.getCurrentStatus() != SeatStatus.Special) {
            Seat3 leftSeat = checkSeat.getLeftSeat();
            if (leftSeat != null && leftSeat.getCurrentStatus() == SeatStatus.Special) {
                if (checkSeat.getSeatsInGroup() == null || seatIsInGroup(leftSeat, checkSeat.getSeatsInGroup())) {
                    return false;
                }
            }

            Seat3 rightSeat = checkSeat.getRightSeat();
            if (rightSeat != null && rightSeat.getCurrentStatus() == SeatStatus.Special) {
                if (checkSeat.getSeatsInGroup() == null || seatIsInGroup(rightSeat, checkSeat.getSeatsInGroup())) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean seatIsInGroup(Seat3 seat, ArrayList<Seat3> sofaSeats) {
        // A null seat or a null list means no match; otherwise this is a linear scan using equals.
        if (seat == null || sofaSeats == null) {
            return false;
        }

        for (Seat3 sofaSeat : sofaSeats) {
            if (sofaSeat.equals(seat)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean seatIsValid(Seat3 checkSeat) {
        if (seatIsAlwaysValid(checkSeat) || mValidationSettings.CanPurchaseCompanionSeatsWithoutSpecialSeat) {
            return true;
        }

        return checkCompanionSeats(checkSeat);
    }
}
