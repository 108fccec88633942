/*
 * One row of seats inside an area. It carries a code and a row index used when a seat is looked up
 * by position, and drawing hands off to each seat in list order.
 */
package unnamed;

import android.graphics.Canvas;

import java.util.ArrayList;

public class RowLayer extends Region {

    public String getCode() {
        return this.code;
    }

    private ArrayList<SeatLayer> cells;

    private String code;

    private int rowIndex;

    public RowLayer(
            float left,
            float top,
            float width,
            float height,
            int areaNumber,
            String label,
            String code,
            int rowIndex) {
        super(left, top, width, height, areaNumber, label);
        this.code = code;
        this.rowIndex = rowIndex;
    }

    public void draw(Canvas canvas){

        for(SeatLayer seat : getCells()){

            seat.draw(canvas);
        }
    }

    public void setCells(ArrayList<SeatLayer> cells) {
        this.cells = cells;
    }

    public int getRowIndex() {
        return this.rowIndex;
    }

    public ArrayList<SeatLayer> getCells() {

        // Created lazily so hit testing and lookup can iterate without a null check, and cells
        // added to the returned list are kept.
        if(cells == null)
            cells = new ArrayList<>();

        return cells;
    }
}
