/*
 * Tests the seat-page validators and the click handler on rows built from short strings, one
 * character per column. row() turns each string into a one-row area and hands back its seats, so
 * each test can pick a seat by its column and ask one validator whether it is valid. settings()
 * builds the three switches the validators read, and DEFAULTS is shared by most cases. The last
 * test builds its sofa by hand so it can have distinct left, middle and right styles.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import nz.co.garlerex.android.framework.model.seating.validation.SeatValidationSettings;

/**
 * The rules that the seat page checks a selection against before the seats are ordered.
 */
public class SeatValidatorsTest {

    /**
     * One row from its places, column 0 first: o free, x selected, s sold, p special (P selected),
     * c companion (C selected), f sofa seat (F selected); the sofa seats make one sofa.
     */
    private static List<Seat3> row(String places) {
        Area area = new Area(new AreaCategory(10, "0000000001"), 1, 1, places.length(), "Stalls");
        Row row = new Row(area, "A");
        area.addRow(row);
        ArrayList<Seat3> sofa = new ArrayList<>();
        // Each character is handled on its own, so a string of n characters yields n seats in
        // columns 0 to n-1.
        for (int column = 0; column < places.length(); column++) {
            char place = places.charAt(column);
            char free = Character.toLowerCase(place);
            SeatStatus status = free == 'p' ? SeatStatus.Special : free == 'c' ? SeatStatus.Companion
                    : free == 's' ? SeatStatus.Sold : SeatStatus.Empty;
            Seat3 seat = new Seat3(row, column, 0, column, status, String.valueOf(column + 1), 1,
                    free == 'f' ? SeatStyle.SofaMiddle : SeatStyle.Normal);
            // Selection is applied after construction by setting the status to Reserved. For 'P',
            // the seat is first made Special and then becomes Reserved.
            if (place == 'x' || Character.isUpperCase(place)) {
                seat.setStatus(SeatStatus.Reserved);
            }
            if (free == 'f') {
                sofa.add(seat);
                // Every sofa seat shares this one list, which keeps growing. Each f or F in the
                // row, even if not adjacent, joins the same sofa.
                seat.setSeatsInGroup(sofa);
            }
            row.addSeat(seat);
        }
        return row.getSeats();
    }

    private static SeatValidationSettings settings(boolean mustFillSofa, boolean specialSeats, boolean companionsAlone) {
        SeatValidationSettings settings = new SeatValidationSettings();
        settings.MustFillSofa = mustFillSofa;
        settings.CanPurchaseSpecialSeats = specialSeats;
        settings.CanPurchaseCompanionSeatsWithoutSpecialSeat = companionsAlone;
        return settings;
    }

    /**
     * Sofas must be filled, special seats may be bought, and companion seats may not be bought
     * alone. No test changes it.
     */
    private static final SeatValidationSettings DEFAULTS = settings(true, true, false);

    @Test
    public void oneFreeSeatBetweenTwoSelectedIsAGap() {
        SeatValidator validator = new SeatGapBetweenValidator(DEFAULTS);
        // In "ooxoxoo", column 3 is left free between the selected columns 2 and 4.
        assertFalse(validator.seatIsValid(row("ooxoxoo").get(2)));
        assertTrue(validator.seatIsValid(row("ooxxooo").get(2)));
        assertTrue(validator.seatIsValid(row("ooxooxo").get(2)));  // two free seats can be sold
    }

    @Test
    public void oneFreeSeatLeftByTheAisleIsAGap() {
        SeatValidator validator = new AisleGapValidator(DEFAULTS);
        // In "ooooxxo", selecting columns 4 and 5 leaves only column 6, the row's last place, free
        // beside them.
        assertFalse(validator.seatIsValid(row("ooooxxo").get(5)));
        assertTrue(validator.seatIsValid(row("oooxxoo").get(4)));
        assertTrue(validator.seatIsValid(row("oooooxx").get(5)));
    }

    @Test
    public void oneFreeSeatLeftBesideASoldSeatIsAGapUnlessTheOtherSideIsTaken() {
        SeatValidator validator = new SoldSeatGapValidator(DEFAULTS);
        // Column 3 is left free between selected column 2 and sold column 4. In the third case,
        // sold column 1 also closes the left side.
        assertFalse(validator.seatIsValid(row("ooxosoo").get(2)));
        assertTrue(validator.seatIsValid(row("ooxsooo").get(2)));
        assertTrue(validator.seatIsValid(row("osxosoo").get(2)));
    }

    @Test
    public void aSofaMustBeFilledAndItsSeatsAreNoGapsWhileItMustBe() {
        // The sofa covers columns 1 to 3. Column 3 stays free, so the sofa is not full.
        assertFalse(new SofaFullValidator(DEFAULTS).seatIsValid(row("oFFfo").get(1)));
        assertTrue(new SofaFullValidator(DEFAULTS).seatIsValid(row("oFFFo").get(1)));

        List<Seat3> sofaWithAGap = row("ooFfFoo");
        assertTrue(new SeatGapBetweenValidator(DEFAULTS).seatIsValid(sofaWithAGap.get(2)));
        // With MustFillSofa on, the free sofa seat at column 3 is not counted as a gap. With it
        // off, the same seat is a gap.
        assertFalse(new SeatGapBetweenValidator(settings(false, true, false)).seatIsValid(sofaWithAGap.get(2)));
    }

    @Test
    public void aCompanionSeatGoesWithItsSpecialSeatUnlessCompanionsMayBeBoughtAlone() {
        SeatValidator validator = new CompanionSeatValidator(DEFAULTS);
        // Companion column 2 is selected while special column 3 stays free.
        assertFalse(validator.seatIsValid(row("ooCpo").get(2)));
        assertTrue(validator.seatIsValid(row("ooCPo").get(2)));
        assertTrue(new CompanionSeatValidator(settings(true, true, true)).seatIsValid(row("ooCpo").get(2)));
    }

    @Test
    public void aSelectedSpecialSeatIsAlwaysValidOnlyWhileSpecialSeatsMayBeBought() {
        List<Seat3> specialWithAGap = row("ooPoxoo");
        assertTrue(new SeatGapBetweenValidator(DEFAULTS).seatIsValid(specialWithAGap.get(2)));
        // The same gap at column 3 passes while special seats may be bought, and fails when they
        // may not.
        assertFalse(new SeatGapBetweenValidator(settings(true, false, false)).seatIsValid(specialWithAGap.get(2)));
    }

    @Test
    public void onAFullSofaWhoseLeftEndIsSoldAClickOnTheUsersMiddleSeatReleasesOneOfTheirSeats() {
        Area area = new Area(new AreaCategory(10, "0000000001"), 1, 1, 3, "Stalls");
        Row row = new Row(area, "A");
        area.addRow(row);
        ArrayList<Seat3> sofa = new ArrayList<>();
        SeatStyle[] styles = { SeatStyle.SofaLeft, SeatStyle.SofaMiddle, SeatStyle.SofaRight };
        for (int column = 0; column < 3; column++) {
            // Column 0 is sold, and columns 1 and 2 become Reserved just below, so the sofa is
            // full.
            Seat3 seat = new Seat3(row, column, 0, column, column == 0 ? SeatStatus.Sold : SeatStatus.Empty,
                    String.valueOf(column + 1), 1, styles[column]);
            if (column > 0) {
                seat.setStatus(SeatStatus.Reserved);
            }
            sofa.add(seat);
            seat.setSeatsInGroup(sofa);
            row.addSeat(seat);
        }

        // The handler is built with null for its first and last arguments.
        new SeatSelectionHandler(null, new SelectionSettings(), null).handleSeatClick(sofa.get(1));
        assertEquals(1, row.getSelectedSeats().size());
    }
}
