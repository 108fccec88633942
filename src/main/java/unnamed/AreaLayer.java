/*
 * An area of the seat map holding an ordered list of rows and a code. Drawing hands off to each
 * row in list order, and the row list is created on first access so callers never see null.
 */
package unnamed;

import android.graphics.Canvas;

import java.util.ArrayList;

public class AreaLayer extends Region {


    public String getCode() {
        return this.code;
    }

    private ArrayList<RowLayer> rows;

    private String code;

    public AreaLayer(
            float left,
            float top,
            float width,
            float height,
            int areaNumber,
            String label,
            String code) {
        super(left, top, width, height, areaNumber, label);
        this.code = code;
    }

    public void draw(Canvas canvas){

        for(RowLayer row : getRows())
            row.draw(canvas);
    }

    public void setRows(ArrayList<RowLayer> rows) {
        this.rows = rows;
    }

    public ArrayList<RowLayer> getRows() {
        // Created lazily, so a new area, or one given setRows(null), still yields an empty,
        // mutable list that keeps later additions.
        if(this.rows == null)
            this.rows = new ArrayList<>();

        return this.rows;
    }
}
