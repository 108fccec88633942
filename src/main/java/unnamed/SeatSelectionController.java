/*
 * SeatSelectionController is the entry point for seat picking over a TheatreModel: it resolves
 * AreaSeat coordinates to Seat3 objects, hands clicks and bulk selections to a new
 * SeatSelectionHandler built from the same model, settings and listener, and checks or resets the
 * overall selection. Selection state lives only in each seat's current status, so every query
 * walks the model again instead of keeping its own list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class SeatSelectionController {

    private TheatreModel mTheatreModel;
    private SelectionSettings mSelectionSettings;
    /**
     * May be null; the constructor checks only the model and the settings.
     */
    private SeatingEventListener mSeatingEventListener;

    public SeatSelectionController(TheatreModel theatreModel,
                                   SelectionSettings selectionSettings,
                                   SeatingEventListener seatingEventListener) {
        if (theatreModel == null) {
            throw new NullPointerException("theatreModel cannot be null.");
        }

        if (selectionSettings == null) {
            throw new NullPointerException("selectionSettings cannot be null.");
        }

        mTheatreModel = theatreModel;
        mSelectionSettings = selectionSettings;
        mSeatingEventListener = seatingEventListener;
    }

    /**
     * Each category must have exactly its maximum selected, not at least it: a category allowing 2
     * with 1 or 3 selected gives false. With no categories the result is true.
     */
    public boolean enoughSeatsHaveBeenSelected() {
        for (AreaCategory areaCategory : mTheatreModel.getAreaCategories()) {
            if (areaCategory.getSelectedSeats().size() != areaCategory
                    .getMaximumSelectedSeats()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Lookup goes by category code, then area number, then row position, then column index, giving
     * null if any step finds nothing.
     */
    public Seat3 getSeatAtPosition(AreaSeat seatInfo) {
        return mTheatreModel.getSeatAtPosition(seatInfo.AreaCategoryCode,
                seatInfo.AreaNumber,
                seatInfo.RowIndex,
                seatInfo.ColumnIndex);
    }

    public ArrayList<Seat3> getSelectedSeats() {
        return mTheatreModel.getSelectedSeats();
    }

    /**
     * Restores every seat to the status it was built with, dropping all selections without calling
     * the listener.
     */
    public void reset() {
        for (AreaCategory areaCategory : mTheatreModel.getAreaCategories()) {
            for (Area area : areaCategory.getAreas()) {
                for (Row row : area.getRows()) {
                    for (Seat3 seat : row.getSeats()) {
                        seat.setStatus(seat.getOriginalSeatStatus());
                    }
                }
            }
        }
    }

    /**
     * Clicks on positions with no seat are ignored; otherwise a fresh handler decides what the
     * click does.
     */
    public void seatIsClicked(AreaSeat seatInfo) {
        Seat3 seatAtPosition = getSeatAtPosition(seatInfo);

        if (seatAtPosition != null) {
            SeatSelectionHandler handler = new SeatSelectionHandler(mTheatreModel,
                    mSelectionSettings,
                    mSeatingEventListener);
            handler.handleSeatClick(seatAtPosition);
        }
    }

    /**
     * Every validator must accept every selected seat; the first rejection ends the check, and no
     * selected seats gives true.
     */
    public boolean seatSelectionsAreValid(ArrayList<SeatValidator> seatValidators) {
        for (Seat3 seat3 : getSelectedSeats()) {
            for (SeatValidator seatValidator : seatValidators) {
                if (!seatValidator.seatIsValid(seat3)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Clears the current selection first, then selects each listed seat in order, so the result
     * reflects only the given list. The clearing loop walks a fresh list built by
     * TheatreModel.getSelectedSeats, so status changes made while deselecting do not disturb the
     * iteration.
     */
    public void setSelectedSeats(List<AreaSeat> seatInfoList) {
        SeatSelectionHandler handler = new SeatSelectionHandler(mTheatreModel,
                mSelectionSettings,
                mSeatingEventListener);

        for (Seat3 seat3 : getSelectedSeats()) {
            handler.deselectSeat(seat3);
        }

        for (AreaSeat seatInfo : seatInfoList) {
            Seat3 seat3 = getSeatAtPosition(seatInfo);
            handler.selectSeat(seat3);
        }
    }
}
