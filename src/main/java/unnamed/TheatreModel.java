/*
 * TheatreModel is the root of the seat tree, holding area categories and finding seats or selected
 * seats by walking down through categories, areas and rows.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;

public class TheatreModel {

    private ArrayList<AreaCategory> mAreaCategories;

    public void addAreaCategories(Collection<AreaCategory> areaCategories) {
        getAreaCategories().addAll(areaCategories);
    }

    public void addAreaCategory(AreaCategory areaCategory) {
        getAreaCategories().add(areaCategory);
    }

    public ArrayList<AreaCategory> getAreaCategories() {
        if (mAreaCategories == null) {
            mAreaCategories = new ArrayList<AreaCategory>();
        }
        return mAreaCategories;
    }

    /**
     * Only the first category whose code equals categoryCode is searched, and a category with a
     * null code throws NullPointerException here. Example: code "A", area 2, row 0, column 5 finds
     * category A, its first area numbered 2, that area's first row, and the seat in it with column
     * index 5.
     */
    public Seat3 getSeatAtPosition(String categoryCode, int areaNumber, int rowIndex, int columnIndex) {

        for (AreaCategory areaCategory : getAreaCategories()) {
            if (areaCategory.getAreaCategoryCode().equals(categoryCode)) {
                return areaCategory.getSeatAtPosition(areaNumber, rowIndex, columnIndex);
            }
        }
        return null;
    }

    /**
     * Result order follows categories, then areas, then rows, then seat order within each row.
     */
    public ArrayList<Seat3> getSelectedSeats() {
        ArrayList<Seat3> selectedSeats = new ArrayList<Seat3>();
        for (AreaCategory areaCategory : getAreaCategories()) {
            selectedSeats.addAll(areaCategory.getSelectedSeats());
        }
        return selectedSeats;
    }
}
