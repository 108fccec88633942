/*
 * AreaCategory holds the areas that share one category code, together with how many seats must be
 * selected in that category, and passes seat lookups and selection queries on to its areas.
 */
package unnamed;

import java.util.ArrayList;

public class AreaCategory {

    private ArrayList<Area> mAreas;
    /**
     * The target count that SeatSelectionController.enoughSeatsHaveBeenSelected compares for exact
     * equality.
     */
    private int mMaximumSelectedSeats;
    private String mAreaCategoryCode;

    public AreaCategory(int maximumSelectedSeats, String areaCategoryCode) {
        mMaximumSelectedSeats = maximumSelectedSeats;
        mAreaCategoryCode = areaCategoryCode;
    }

    public void addArea(Area area) {
        getAreas().add(area);
    }

    public String getAreaCategoryCode() {
        return mAreaCategoryCode;
    }

    public ArrayList<Area> getAreas() {
        if (mAreas == null) {
            mAreas = new ArrayList<Area>();
        }
        return mAreas;
    }

    public int getMaximumSelectedSeats() {
        return mMaximumSelectedSeats;
    }

    /**
     * Only the first area whose number matches is searched; if it has no seat at the position,
     * null is returned without trying later areas with the same number.
     */
    public Seat3 getSeatAtPosition(int areaNumber, int rowIndex, int columnIndex) {
        for (Area area : getAreas()) {
            if (area.getAreaNumber() == areaNumber) {
                return area.getSeatAtPosition(rowIndex, columnIndex);
            }
        }
        return null;
    }

    public ArrayList<Seat3> getSelectedSeats() {
        ArrayList<Seat3> selectedSeats = new ArrayList<Seat3>();
        for (Area area : getAreas()) {
            selectedSeats.addAll(area.getSelectedSeats());
        }
        return selectedSeats;
    }
}
