/*
 * Base class for the seat validators: subclasses implement seatIsValid and share helpers that read
 * seat statuses and the SeatValidationSettings given at construction. Every subclass shown calls
 * seatIsAlwaysValid first as its early exit.
 */
package unnamed;

import nz.co.garlerex.android.framework.model.seating.validation.SeatValidationSettings;

public abstract class SeatValidator {

    /**
     * Must be non-null, because seatIsAlwaysValid and seatIsAvailable read it without checking.
     */
    protected SeatValidationSettings mValidationSettings;

    public SeatValidator(SeatValidationSettings validationSettings) {
        mValidationSettings = validationSettings;
    }

    protected boolean isSofaSeat(Seat3 checkSeat) {
        SeatStyle seatStyle = checkSeat.getSeatStyle();
        return seatStyle.equals(SeatStyle.SofaLeft) || seatStyle.equals(SeatStyle.SofaMiddle) || seatStyle.equals(SeatStyle.SofaRight);
    }

    /**
     * Accepts seats that were reserved originally, seats that were originally special when special
     * seats may be bought, and companion seats next to a selected special seat.
     */
    protected boolean seatIsAlwaysValid(Seat3 checkSeat) {
        return checkSeat.getOriginalSeatStatus() == SeatStatus.Reserved || (mValidationSettings.CanPurchaseSpecialSeats && checkSeat.getOriginalSeatStatus() == SeatStatus.Special)
                || seatIsValidCompanionSeat(checkSeat);
    }

    /**
     * Empty seats count as free, and special seats count only when they may be bought;
     * SoldSeatGapValidator replaces this rule.
     */
    protected boolean seatIsAvailable(Seat3 checkSeat) {
        SeatStatus currentSeatStatus = checkSeat.getCurrentStatus();
        return (currentSeatStatus == SeatStatus.Empty || (currentSeatStatus == SeatStatus.Special && mValidationSettings.CanPurchaseSpecialSeats));
    }

    protected boolean seatIsSelected(Seat3 checkSeat) {
        return checkSeat.getCurrentStatus() == SeatStatus.Reserved;
    }

    public abstract boolean seatIsValid(Seat3 checkSeat);

    /**
     * True when the seat is not special itself and a neighbour that was originally special is now
     * selected.
     */
    protected boolean seatIsValidCompanionSeat(Seat3 seat) {

        if (seat.getCurrentStatus() != SeatStatus.Special) {
            Seat3 leftSeat = seat.getLeftSeat();
            if (leftSeat != null && leftSeat.getOriginalSeatStatus() == SeatStatus.Special && leftSeat.getCurrentStatus() == SeatStatus.Reserved) {
                return true;
            }

            Seat3 rightSeat = seat.getRightSeat();
            if (rightSeat != null && rightSeat.getOriginalSeatStatus() == SeatStatus.Special && rightSeat.getCurrentStatus() == SeatStatus.Reserved) {
                return true;
            }

        }
        return false;
    }
}
