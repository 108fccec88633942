/*
 * Area groups the Row objects of one numbered area inside an AreaCategory and answers seat lookups
 * and selection queries by passing them to each row. Its row list is created lazily, so getRows,
 * addRow and addRows never see null. The rowCount and columnCount values are stored as given and
 * are never checked against the rows actually added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;

public class Area {

    private AreaCategory mParentAreaCategory;
    private int mAreaNumber;
    private int mRowCount;
    private int mColumnCount;
    private String mLabel;
    private ArrayList<Row> mRows;

    public Area(AreaCategory parentAreaCategory, int areaNumber, int rowCount, int columnCount, String label) {
        mParentAreaCategory = parentAreaCategory;
        mAreaNumber = areaNumber;
        mRowCount = rowCount;
        mColumnCount = columnCount;
        mLabel = label;
    }

    public void addRow(Row row) {
        getRows().add(row);
    }

    public void addRows(Collection<Row> rows) {
        getRows().addAll(rows);
    }

    public int getAreaNumber() {
        return mAreaNumber;
    }

    public int getColumnCount() {
        return mColumnCount;
    }

    public String getLabel() {
        return mLabel;
    }

    public AreaCategory getParentAreaCategory() {
        return mParentAreaCategory;
    }

    public int getRowCount() {
        return mRowCount;
    }

    /**
     * Creates the list on first access and returns the live list, so changes made through it
     * change this area.
     */
    public ArrayList<Row> getRows() {
        if (mRows == null) {
            mRows = new ArrayList<Row>();
        }
        return mRows;
    }

    /**
     * rowIndex is a position in the rows list, not a row label: with three rows, index 3 gives
     * null, while a negative index reaches get and throws IndexOutOfBoundsException.
     */
    public Seat3 getSeatAtPosition(int rowIndex, int columnIndex) {
        if (getRows().size() <= rowIndex) {
            return null;
        }
        return getRows().get(rowIndex).getSeatAtPosition(columnIndex);
    }

    public ArrayList<Seat3> getSelectedSeats() {
        ArrayList<Seat3> selectedSeats = new ArrayList<Seat3>();
        for (Row row : getRows()) {
            selectedSeats.addAll(row.getSelectedSeats());
        }
        return selectedSeats;
    }
}
