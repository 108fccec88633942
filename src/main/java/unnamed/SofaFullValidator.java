/*
 * Accepts a seat only when no seat in its group is still free, so a sofa cannot be left partly
 * open; seats the base rules always accept pass at once.
 */
package unnamed;

import java.util.ArrayList;

import nz.co.garlerex.android.framework.model.seating.validation.SeatValidationSettings;

public class SofaFullValidator extends SeatValidator {
    public SofaFullValidator(SeatValidationSettings validationSettings) {
        super(validationSettings);
    }

    private boolean checkSofaFull(Seat3 checkSeat) {
        ArrayList<Seat3> sofaSeats = checkSeat.getSeatsInGroup();

        // A null or empty group has nothing free, so it counts as full.
        if (sofaSeats != null && sofaSeats.size() > 0) {
            for (Seat3 sofaSeat : sofaSeats) {
                if (seatIsAvailable(sofaSeat)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public boolean seatIsValid(Seat3 checkSeat) {
        if (seatIsAlwaysValid(checkSeat)) {
            return true;
        }

        return checkSofaFull(checkSeat);
    }
}
