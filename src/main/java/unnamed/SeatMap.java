/*
 * Holds the areas of a seat map with its bounds, scale and background bitmap. It draws a screen
 * banner inside the bounds, then every area. Seats can be found either from a touch point or by
 * area number, row index and column index. Bounds must be set before draw, because the banner
 * reads them.
 */
package unnamed;

import nz.co.garlerex.android.movie.abc.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;

public class SeatMap {

    private Bitmap background;

    private float scale;

    private RectF bounds;

    private ArrayList<AreaLayer> areas;

    /**
     * Fills the bounds dark grey and writes the localized screen string in white, at a text size
     * of 70% of the bounds height, aligned to the horizontal centre.
     */
    private void drawScreenLabel(Context context, Canvas canvas){
        RectF bounds = getBounds();

        Paint paint = new Paint();
        paint.setColor(Color.DKGRAY);

        canvas.drawRect(bounds, paint);

        paint.setColor(Color.WHITE);

        float height = bounds.height(), width = bounds.width();

        float textHeight = height * 0.7f;

        paint.setTextSize(textHeight);
        paint.setTextAlign(Paint.Align.CENTER);

        String screenLabel = context.getResources().getString(R.string.screen);

        Rect rect = new Rect();
        paint.getTextBounds(screenLabel, 0, screenLabel.length(), rect);

        int heightRealText = rect.bottom - rect.top;

        // The baseline is the top plus the measured text height plus half of the unused 30%. For
        // example, height 50 gives size 35 and a margin of 7.5, so text measuring 26 high lands at
        // top + 33.5.
        canvas.drawText(screenLabel, bounds.left + width / 2, bounds.top + Math.abs(heightRealText) +  (height - textHeight) / 2, paint);
    }

    public Bitmap getBackground() {
        return this.background;
    }

    /**
     * Narrows from area to row to seat through their contains tests and returns the first seat
     * hit, or null. A point on any border, which contains excludes, finds nothing.
     */
    public SeatLayer findSeatAt(PointF position) {

        for(AreaLayer area : getAreas()) {

            if (area.contains(position)) {

                for (RowLayer row : area.getRows()) {

                    if (row.contains(position)) {

                        for (SeatLayer cell : row.getCells()) {

                            if (cell.contains(position)) {

                                return cell;
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Matches by area number, then row index, then column index, and returns the first match in
     * list order, or null.
     */
    public SeatLayer findSeat(SeatPosition position) {

        for(AreaLayer area : getAreas()) {

            if (area.getAreaNumber() == position.AreaNumber) {

                for (RowLayer row : area.getRows()) {

                    if (row.getRowIndex() == position.RowIndex) {

                        for (SeatLayer cell : row.getCells()) {

                            if(cell.getColumnIndex() == position.ColumnIndex)
                                return cell;
                        }
                    }
                }
            }
        }

        return null;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void draw(Context context, Canvas canvas){

        // The banner is drawn first, so areas painted afterwards cover it where they overlap.
        drawScreenLabel(context, canvas);

        for(AreaLayer area : getAreas()){
            area.draw(canvas);
        }
    }

    public void setBackground(Bitmap background) {
        this.background = background;
    }

    public void setBounds(RectF bounds) {
        this.bounds = bounds;
    }

    public void addArea(AreaLayer area) {

        getAreas().add(area);
    }

    public RectF getBounds() {
        return this.bounds;
    }

    public float getScale() {
        return this.scale;
    }

    public ArrayList<AreaLayer> getAreas() {

        if(this.areas == null)
            this.areas = new ArrayList<>();

        return this.areas;
    }

}
