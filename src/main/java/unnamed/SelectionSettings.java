/*
 * Public flags SeatSelectionHandler reads to allow sofa, companion and special selections.
 */
package unnamed;

public class SelectionSettings {
    public boolean AllowSelectedSofa;
    public boolean CanPurchaseCompanionSeats;
    public boolean CanPurchaseSpecialSeats;
    public boolean MustFillSofa;
}
