package nz.co.garlerex.android.movie.abc.dataprovider.settings;

/**
 * Settings for the seat map and seat selection: which labels are shown (area, row, seat number),
 * sofa and wide-seat rules, companion and special seat purchase options and warnings, automatic
 * best-seat selection, and hiding areas without known tickets.
 */
public interface SeatingSettings
{
    /**
     * Whether to automatically assume that sofa or wide seats should be sold together, even when just selecting
     * individual seats.
     */
    boolean getAllowUsedSofa();

    /**
     * Indicates whether names for each seating area shows in the UI when listing areas and in the seat map.
     */
    boolean getAreaNameEnabled();

    /**
     * Enables the option to add companion seat without special seat. Seats can be purchased for companion seats only.
     */
    boolean getCanPurchaseCompanionSeatsWithoutSpecialSeat();

    /**
     * Enables the option to add companion seat.
     */
    boolean getCanPurchaseSpecialSeats();

    /**
     * Enables the option how companion seat will be handled.
     */
    CompanionSeatsOption getCompanionSeatsOption();

    /**
     * @return Whether all seats between two selected should always be selected.
     */
    boolean getMustFillSofa();

    /**
     * Indicates whether row names for each seating row shows in the UI when listing rows and in the seat map.
     */
    boolean getRowLabelsEnabled();

    /**
     * Indicates whether numbers for each seat shows in the UI when listing seats and in the seat map.
     */
    boolean getSeatNumbersEnabled();

    /** @return Whether the user should be notified when purchasing seats adjacent to a companion seat. */
    boolean getShowCompanionSeatPurchaseWarning();

    /**
     * @return When naming a row which does not have any assigned labels, show it as 1, 2, 3 etc.
     */
    boolean getShowHouseSeatsAsStairs();

    /** @return Whether the user should be notified when purchasing seats for sofas or wide seats. */
    boolean getShowSpecialSeatPurchaseWarning();

    boolean getShowSpecialSeats();

    /** Should the app automatically select the 'Best' seats based on restrictions and preferences. **/
    boolean isAutoSeatSelecton();

    /** Should the app exclude seating areas without known tickets. **/
    boolean isExcludeSeatingAreasWithoutTickets();
}
