/*
 * TheatreModelBuilder turns a deserialized Theatre into a TheatreModel in one pass. It first makes
 * one AreaCategory per category code, then builds each area with its rows and seats, attaches sofa
 * groups once a row is complete, and finally adds the categories to a new model. Each call to
 * getTheatreModel builds a fresh tree of new objects, with every seat at its source status.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

import nz.co.garlerex.android.framework.model.seating.Theatre;

public class TheatreModelBuilder {

    private Theatre mTheatre;

    public TheatreModelBuilder(Theatre theatre) {
        mTheatre = theatre;
    }

    /**
     * Must run after every seat of the row has been added, because group members are found by
     * column index within the row. The group list goes to the seat at the entry's own column; a
     * member column with no seat puts null in the list, and a missing owning seat throws
     * NullPointerException.
     */
    private void setupSofaSeatsForRow(ArrayList<Seat2> seats, Row row) {
        for (Seat2 seat : seats) {
            if (seat.SeatsInGroup != null && seat.SeatsInGroup.size() > 0) {
                Seat3 leftMostSeat = row.getSeatAtPosition(seat.Position.ColumnIndex);
                ArrayList<Seat3> seatsInGroup = new ArrayList<Seat3>();
                for (SeatPosition seatLocator : seat.SeatsInGroup) {
                    seatsInGroup.add(row.getSeatAtPosition(seatLocator.ColumnIndex));
                }
                leftMostSeat.setSeatsInGroup(seatsInGroup);
            }
        }
    }

    public TheatreModel getTheatreModel() {
        TheatreModel model = new TheatreModel();

        // Keyed by category code, so a repeated code keeps only the last category; categories
        // reach the model in HashMap order, not source order.
        HashMap<String, AreaCategory> areaCategoryHashMap = new HashMap<String, AreaCategory>();

        for (AreaSelection areaSelection : mTheatre.AreaCategories) {
            AreaCategory areaCategory = new AreaCategory(areaSelection.SeatsToAllocate,
                    areaSelection.AreaCategoryCode);
            areaCategoryHashMap.put(areaSelection.AreaCategoryCode, areaCategory);
        }

        for (SeatingArea seatingArea : mTheatre.Areas) {
            // Every area's code must appear among the categories, otherwise areaCategory is null
            // and addArea throws NullPointerException.
            AreaCategory areaCategory = areaCategoryHashMap.get(seatingArea.AreaCategoryCode);
            Area area = new Area(areaCategory, seatingArea.Number,
                    seatingArea.RowCount,
                    seatingArea.ColumnCount, seatingArea.Description);
            for (SeatRow seatRow : seatingArea.Rows) {
                Row row = new Row(area, seatRow.PhysicalName);
                // Counts seats in source order from 0 for each row, giving each Seat3 its original
                // list index; the third seat listed gets 2.
                int seatIndex = 0;
                for (Seat2 seat2 : seatRow.Seats) {
                    row.addSeat(new Seat3(row, seat2.Position.ColumnIndex,
                            seat2.Position.RowIndex,
                            seatIndex,
                            seat2.Status,
                            seat2.Id,
                            seat2.Priority,
                            seat2.SeatStyle));
                    seatIndex++;
                }
                setupSofaSeatsForRow(seatRow.Seats, row);
                area.addRow(row);
            }
            areaCategory.addArea(area);
        }
        model.addAreaCategories(areaCategoryHashMap.values());
        return model;
    }
}
