package unnamed;

import java.util.ArrayList;

/**
 *
 * This class isolates the logic required to select and deselect seats.
 *
 **/
public class SeatSelectionHandler {
    /**
     * Reads the maximum per area category and the selections made in it; deselectFurthestSeat also
     * reads all selections from here.
     */
    private TheatreModel mTheatreModel;
    /**
     * Sofa clicks read these flags directly, so sofa handling needs non-null settings; only the
     * special and companion checks allow null.
     */
    private SelectionSettings mSelectionSettings;
    /**
     * May be null; sofa events are raised only when a listener is set.
     */
    private SeatingEventListener mSeatingEventListener;

    public SeatSelectionHandler(TheatreModel cinemaModel, SelectionSettings settings, SeatingEventListener eventListener) {
        this.mTheatreModel = cinemaModel;
        this.mSelectionSettings = settings;
        this.mSeatingEventListener = eventListener;
    }

    /**
     * Restores the seat's starting status, so a seat that began Special or Companion returns to
     * it. A seat whose original status is Reserved becomes Empty instead.
     */
    public void deselectSeat(Seat3 seat) {
        if(seat.getOriginalSeatStatus() != SeatStatus.Reserved)
            seat.setStatus(seat.getOriginalSeatStatus());
        else
            seat.setStatus(SeatStatus.Empty);
    }

    /**
     * Any style other than Normal goes through the sofa rules.
     */
    public void handleSeatClick(Seat3 seat) {
        if(seat.getSeatStyle() == SeatStyle.Normal)
            handleNormalSeatClick(seat);
        else
            handleSofaSeatClick(seat);
    }

    /**
     * Reserved marks a seat selected in this handler; the deselect paths test for Reserved.
     */
    public void selectSeat(Seat3 seat) {
        seat.setStatus(SeatStatus.Reserved);
    }

    /** Checks whether the seat can be selected */
    private boolean canSelectSeat(Seat3 seat) {
        // A category maximum of zero blocks all selection. Otherwise the seat must be Empty, or
        // Special or Companion when the settings allow them.
        return seat.getParentRow().getParentArea().getParentAreaCategory().getMaximumSelectedSeats() != 0 &&
                (seatIsEmpty(seat) || seatIsSelectableSpecialSeat(seat) || seatIsSelectableCompanionSeat(seat));
    }

    /** Checks if we have too many seats selected and if so deselects the furthest one */
    private void checkForTooManySeatSelectionsInArea(Seat3 seat) {
        // Called right after a selection. If the count is over the maximum, one furthest seat is
        // released; e.g. a maximum of 4 with 5 selected releases one.
        AreaCategory areaCategory = seat.getParentRow().getParentArea().getParentAreaCategory();
        ArrayList<Seat3> selectedSeats = areaCategory.getSelectedSeats();
        if (areaCategory.getMaximumSelectedSeats() < selectedSeats.size()) {
            deselectFurthestSeat(seat);
        }
    }

    /**
     * Position counted from the nearer end of the group. With 5 seats, index 1 gives min(3, 1) = 1
     * and index 2 gives 2. A seat not found in its group gives -1.
     */
    private int calculateDistanceFromEdgeOfSofa(Seat3 seat) {
        int seatIndex = 0;
        for(Seat3 sofaSeat: seat.getSeatsInGroup()) {
            if(sofaSeat.equals(seat))
                break;
            ++seatIndex;
        }

        return Math.min(seat.getSeatsInGroup().size() - seatIndex - 1, seatIndex);
    }

    /** Clicks the selected seat furthest from the given seat within the same area category */
    private void deselectFurthestSeat(Seat3 seat) {
        // Looks at selections in the whole theatre, then keeps only those whose category code
        // matches the given seat's.
        ArrayList<Seat3> selectedSeats = mTheatreModel.getSelectedSeats();

        Area parentArea = seat.getParentRow().getParentArea();

        Seat3 furthestSeat = null;
        for(Seat3 curSeat : selectedSeats) {
            // The seat just clicked is never the one released.
            if(curSeat.equals(seat))
                continue;

            Area seatArea = curSeat.getParentRow().getParentArea();
            if(seatArea.getParentAreaCategory().getAreaCategoryCode().equals(parentArea.getParentAreaCategory().getAreaCategoryCode())) {
                // see if it's in this local area
                if(seatArea.getAreaNumber() == parentArea.getAreaNumber()) {
                    // Row distance ranks first and column distance only breaks ties. From row 2
                    // col 5, a seat at row 4 col 5 beats one at row 3 col 1.
                    if(furthestSeat == null ||
                      (Math.abs(curSeat.getRowIndex() - seat.getRowIndex()) > Math.abs(furthestSeat.getRowIndex() - seat.getRowIndex())) ||
                      ((Math.abs(curSeat.getRowIndex() - seat.getRowIndex()) == Math.abs(furthestSeat.getRowIndex() - seat.getRowIndex())) &&
                        (Math.abs(curSeat.getColumnIndex() - seat.getColumnIndex()) > Math.abs(furthestSeat.getColumnIndex() - seat.getColumnIndex())))) {
                        furthestSeat = curSeat;
                    }
                }
                else {
                    // a seat from another area of the same category is clicked instead
                    furthestSeat = curSeat;
                    // Ends the search at the first such seat in list order, ahead of any seat in
                    // the local area.
                    break;
                }
            }
        }

        // Released through a click so a sofa seat follows the sofa deselection rules. Nothing
        // happens when no other seat of the category is selected.
        if(furthestSeat != null)
            handleSeatClick(furthestSeat);
    }

    /** Deselects the furthest seats until there is room to select the available seats of the sofa.
     */
    private void deselectSeatsToFillSofa(Seat3 seat, int seatsAvailableForSofa) {
        AreaCategory areaCategory = seat.getParentRow().getParentArea().getParentAreaCategory();
        int selectedCount = areaCategory.getSelectedSeats().size();
        int maxSelected = areaCategory.getMaximumSelectedSeats();

        // Repeats until free capacity covers the sofa or nothing is left selected. The count is
        // read again each pass because one release can clear several seats. Example: max 6, 5
        // selected, sofa offers 3, so release until 3 or fewer remain.
        while (maxSelected - selectedCount < seatsAvailableForSofa && selectedCount > 0) {
            deselectFurthestSeat(seat);
            selectedCount = areaCategory.getSelectedSeats().size();
        }
    }

    /** Deselects all seats in a sofa */
    private void deselectSofa(Seat3 seat) {
        // Every seat in the group is reset, selected or not.
        for(Seat3 sofaSeat: seat.getSeatsInGroup()) {
            deselectSeat(sofaSeat);
        }
    }

    /**
     * Counts seats that pass canSelectSeat.
     */
    private int getSeatsAvailableInSofa(Seat3 seat) {
        int seatsAvailable = 0;
        for(Seat3 currentSofaSeat : seat.getSeatsInGroup()) {
            if(canSelectSeat(currentSofaSeat)) {
                ++seatsAvailable;
            }
        }
        return seatsAvailable;
    }

    private int getTotalSeatsInSofa(Seat3 seat) {
        return seat.getSeatsInGroup().size();
    }

    /**
     * Toggles the seat: a selectable seat is selected and a selected one is released. Seats that
     * are neither are ignored.
     */
    private void handleNormalSeatClick(Seat3 seat) {
        if(canSelectSeat(seat)) {
            selectSeat(seat);
            checkForTooManySeatSelectionsInArea(seat);
        }
        else if(seatIsCurrentlySelected(seat)) {
            deselectSeat(seat);
        }
    }

    private void handleSofaSeatClick(Seat3 seat) {
        if (canSelectSeat(seat)) {

            // Deselect any selected seats in this sofa
            deselectSofa(seat);

            // Counted after the sofa is cleared, so seats this user had picked in it count as
            // available again.
            int seatsAvailableForSofa = getSeatsAvailableInSofa(seat);
            int totalSeatsInSofa = getTotalSeatsInSofa(seat);

            AreaCategory areaCategory = seat.getParentRow().getParentArea().getParentAreaCategory();

            // Refused only when the whole sofa is free, fill is required, and it has more seats
            // than the category allows. For example, a maximum of 2 blocks a free 3-seat sofa.
            if ((areaCategory.getMaximumSelectedSeats() < seatsAvailableForSofa) && (totalSeatsInSofa == seatsAvailableForSofa) && mSelectionSettings.MustFillSofa) {
                // not able to fill sofa
                if (mSeatingEventListener != null) {
                    mSeatingEventListener.onSeatingEvent(SeatingEvent.InsufficientToFillSofa);
                }
            } else if ((totalSeatsInSofa > seatsAvailableForSofa) && !mSelectionSettings.AllowSelectedSofa) {
                // it's a selected sofa, they can't do this
                if (mSeatingEventListener != null) {
                    mSeatingEventListener.onSeatingEvent(SeatingEvent.SelectedSofaNotAllowed);
                }
            } else {
                // We now know that either they have enough seats to buy the entire sofa and they must fill it
                // or they have spare seats and they are allowed to buy a partial sofa (the entire available side of it)
                int selectedSeatsAvailable = areaCategory.getMaximumSelectedSeats() - areaCategory.getSelectedSeats().size();
                // Free capacity is the maximum less the current selections. When it is short, the
                // furthest seats go first.
                if (selectedSeatsAvailable < seatsAvailableForSofa) {
                    deselectSeatsToFillSofa(seat, seatsAvailableForSofa);
                }
                // The count is recomputed after any release. Selection stops there or when the
                // group runs out; max 6 with 4 taken selects at most 2.
                selectSofa(seat, areaCategory.getMaximumSelectedSeats() - areaCategory.getSelectedSeats().size());
                checkForTooManySeatSelectionsInArea(seat);
            }
        } else {
            // they are trying to deselect a sofa
            if (seat.getCurrentStatus() == SeatStatus.Reserved) {
                // If you must fill the sofa, then just deselect whole sofa
                if (mSelectionSettings.MustFillSofa && seat.getSeatsInGroup() != null) {
                    // deselect the entire sofa
                    deselectSofa(seat);
                } else if (sofaIsFull(seat)) {
                    // On a full sofa, clicking a middle seat releases an end seat instead:
                    // SofaLeft is tried first, then SofaRight.
                    if (!seat.getSeatStyle().equals(SeatStyle.SofaLeft) && !seat.getSeatStyle().equals(SeatStyle.SofaRight)) {
                        // Attempt to find the left seat
                        Seat3 sofaSeat = checkForStartOfSofa(seat);
                        if (sofaSeat == null || !seatIsCurrentlySelected(sofaSeat)) {
                            // Couldn't find a selected left seat, so now look for right seat
                            sofaSeat = checkForEndOfSofa(seat);
                        }

                        if (sofaSeat != null && seatIsCurrentlySelected(sofaSeat)) {
                            deselectSeat(sofaSeat);
                        } else {
                            // Couldn't find left or right seat, deselect the clicked seat
                            deselectSeat(seat);
                        }
                    } else {
                        deselectSeat(seat);
                    }
                } else {
                    // walk the sofa to find the first selected seat and the last selected seat after it
                    Seat3 lastSelectedSeat = null;
                    // Holds the first Reserved seat in group order; lastSelectedSeat ends as the
                    // last Reserved seat after it.
                    Seat3 furthestFromLeftSeatTileInSofa = null;
                    for (Seat3 sofaSeat : seat.getSeatsInGroup()) {
                        if(sofaSeat.getCurrentStatus().equals(SeatStatus.Reserved)) {
                            if(furthestFromLeftSeatTileInSofa == null)
                                furthestFromLeftSeatTileInSofa = sofaSeat;
                            else
                                lastSelectedSeat = sofaSeat;
                        }
                    }

                    // With one Reserved seat or none, the clicked seat is released.
                    if(lastSelectedSeat == null || furthestFromLeftSeatTileInSofa == null)
                        lastSelectedSeat = seat;
                    else {
                        // have found the first and last seats. check for edgeiness to pick which one to deselect.
                        if(!furthestFromLeftSeatTileInSofa.getSeatStyle().equals(SeatStyle.SofaLeft) &&
                                !furthestFromLeftSeatTileInSofa.getSeatStyle().equals(SeatStyle.SofaRight)) {

                            // When the first is not an end and the last is, the first is released.
                            // When neither is an end, the last is released only if strictly
                            // further from an edge; ties go to the first. When the first is an
                            // end, the last is released.
                            if(!lastSelectedSeat.getSeatStyle().equals(SeatStyle.SofaLeft) &&
                                    !lastSelectedSeat.getSeatStyle().equals(SeatStyle.SofaRight)) {
                                // neither tile is an edge. need to pick which tile is most "middle"
                                if(!seatIsFurtherFromEdgeOfSofa(lastSelectedSeat, furthestFromLeftSeatTileInSofa))
                                    lastSelectedSeat = furthestFromLeftSeatTileInSofa;
                            }
                            else
                                lastSelectedSeat = furthestFromLeftSeatTileInSofa;
                        }
                    }

                    deselectSeat(lastSelectedSeat);
                }
            }
        }
    }

    /**
     * Finds the start of the sofa from the given seat. The seat passed in could be the same as the one returned
     *
     * @param seat
     *            The seat to search from
     * @return The seat which is at the start of the sofa group
     */
    private Seat3 checkForStartOfSofa(Seat3 seat) {
        // Searches the whole group, not outward from the seat; null when no SofaLeft seat exists.
        ArrayList<Seat3> sofaSeats = seat.getSeatsInGroup();
        for (Seat3 sofaSeat : sofaSeats) {
            if (sofaSeat.getSeatStyle().equals(SeatStyle.SofaLeft)) {
                return sofaSeat;
            }
        }

        return null;
    }

    /**
     * Finds the end of the sofa from the given seat. The seat passed in could be the same as the one returned
     *
     * @param seat
     *            The seat to search from
     * @return The seat which is at the end of the sofa group
     */
    private Seat3 checkForEndOfSofa(Seat3 seat) {
        // Searches the whole group; null when no SofaRight seat exists.
        ArrayList<Seat3> sofaSeats = seat.getSeatsInGroup();
        for (Seat3 sofaSeat : sofaSeats) {
            if (sofaSeat.getSeatStyle().equals(SeatStyle.SofaRight)) {
                return sofaSeat;
            }
        }

        return null;
    }

    private boolean seatIsCurrentlySelected(Seat3 seat) {
        return (seat.getCurrentStatus() == SeatStatus.Reserved);
    }

    private boolean seatIsEmpty(Seat3 seat) {
        return (seat.getCurrentStatus() == SeatStatus.Empty);
    }

    private boolean seatIsFurtherFromEdgeOfSofa(Seat3 seat1, Seat3 seat2) {
        // Strictly greater; equal distances return false.
        return calculateDistanceFromEdgeOfSofa(seat1) > calculateDistanceFromEdgeOfSofa(seat2);
    }

    private boolean seatIsSelectableCompanionSeat(Seat3 seat) {
        // With null settings, companion seats cannot be selected.
        return seat.getCurrentStatus() == SeatStatus.Companion && mSelectionSettings != null && mSelectionSettings.CanPurchaseCompanionSeats;
    }

    private boolean seatIsSelectableSpecialSeat(Seat3 seat) {
        return seat.getCurrentStatus() == SeatStatus.Special && mSelectionSettings != null
                && mSelectionSettings.CanPurchaseSpecialSeats;
    }

    /** Selects up to the given number of selectable seats in the sofa, starting from one end */
    private void selectSofa(Seat3 seat, int seatsToSelect) {
        //checks to see if the seats can be selected left to right or right to left
        boolean bLeftRightDirection = true;
        // Seats in the clicked seat's own column are not counted on either side.
        boolean bNoUnselectableSeats = true;

        int leftCount = 0, rightCount = 0, countForLeft = 0, countForRight = 0;

        for(int i = 0 ; i < seat.getSeatsInGroup().size() ; i++) {
            Seat3 curr = seat.getSeatsInGroup().get(i);

            //count unselectable seats on each side of the given seat
            if(!canSelectSeat(curr)) {
                bNoUnselectableSeats = false;
                if(curr.getColumnIndex() > seat.getColumnIndex())
                    rightCount++;
                else if(curr.getColumnIndex() < seat.getColumnIndex())
                    leftCount++;
            }

            //count how many seats are on each side of the given seat
            if(curr.getColumnIndex() > seat.getColumnIndex())
                countForRight++;
            else if(curr.getColumnIndex() < seat.getColumnIndex())
                countForLeft++;
        }

        // With no unselectable seats the direction is based on how many seats there are one way or the other
        if(bNoUnselectableSeats)
                bLeftRightDirection = countForRight >= countForLeft;
        //when there are unselectable seats the direction is based on where they are
        else
            bLeftRightDirection = rightCount <= leftCount;


        // select from one end of the sofa until seatsToSelect == 0
        if(bLeftRightDirection) {
            // Starts from index 0 when no seat is blocked and the right side has at least as many
            // seats as the left. With blocked seats it starts there when the right has no more
            // blocked seats than the left. Otherwise it starts from the last index.
            for(int i = 0 ; i < seat.getSeatsInGroup().size() && seatsToSelect != 0 ; i++) {
                Seat3 curr = seat.getSeatsInGroup().get(i);
                if(canSelectSeat(curr)) {
                    selectSeat(curr);
                    seatsToSelect--;
                }
            }
        }
        else {
            for(int i = seat.getSeatsInGroup().size()-1 ; i >= 0  && seatsToSelect != 0 ; i--) {
                Seat3 curr = seat.getSeatsInGroup().get(i);
                if(canSelectSeat(curr)) {
                    selectSeat(curr);
                    seatsToSelect--;
                }
            }
        }
    }

    /**
     * True when no group seat is selectable; a null group counts as full.
     */
    private boolean sofaIsFull(Seat3 seat) {
        ArrayList<Seat3> sofaSeats = seat.getSeatsInGroup();
        if (sofaSeats != null) {
            for (Seat3 curSeat : sofaSeats) {
                if (canSelectSeat(curSeat)) {
                    return false;
                }
            }
        }

        return true;
    }
}
