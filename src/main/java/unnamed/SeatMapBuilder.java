/*
 * Turns the theatre into a SeatMap of AreaLayer, RowLayer and SeatLayer objects and paints a
 * background bitmap for it. build works in one pass: it keeps the usable areas, finds one pixel
 * scale for all of them, shrinks that scale to the size cap, and then places every row and seat in
 * its area's grid. The layers are added to the map before the bitmap is drawn, because map.draw is
 * given the filled map and the labels are then drawn from the layers' final positions. The only
 * state is the theatre passed in.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nz.co.garlerex.android.framework.model.seating.SeatDisplaySettings;
import nz.co.garlerex.android.framework.model.seating.Theatre;

/**
 * Lays a theatre out as a seat map and draws its background: the screen at the top, then the areas
 * where the theatre places them. Area positions and sizes are in layout units; each area divides
 * its size into its columns and rows, and a seat sits in the cell of its column and row index.
 * The area with the smallest cells gets seats of the seat drawable's own width; the whole map is
 * shrunk to fit MAX_SIZE pixels.
 */
public class SeatMapBuilder {

    /**
     * Cap on the larger side of the background bitmap, margins and bands included.
     */
    private static final float MAX_SIZE = 2048f;

    private final Theatre mTheatre;

    public SeatMapBuilder(Theatre theatre) {
        mTheatre = theatre;
    }

    /**
     * Falls back to the column count when Width is null or not positive, giving one layout unit
     * per column; height does the same with rows.
     */
    private static float width(SeatingArea area) {
        return area.Width != null && area.Width > 0 ? area.Width : area.ColumnCount;
    }

    private static float height(SeatingArea area) {
        return area.Height != null && area.Height > 0 ? area.Height : area.RowCount;
    }

    /**
     * Centre alignment makes the x given to drawText the middle of the text.
     */
    private static Paint label(int color, float textSize) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        return paint;
    }

    /**
     * The result becomes the SeatLayer's available flag, which decides whether its caption is
     * drawn. Reserved and any other status not listed here use the sold-seat setting.
     */
    private static boolean showsNumber(SeatDisplaySettings settings, SeatStatus status) {
        switch (status) {
            case Empty:
                return settings.SeatNumbersEnabled;
            case Special:
                return settings.SpecialSeatNumbersEnabled;
            case Companion:
                return settings.CompanionSeatNumbersEnabled;
            case Placeholder:
                return false;
            default:
                return settings.SoldSeatNumbersEnabled;
        }
    }

    /**
     * Placeholder and any status not listed here get the sold-seat colour.
     */
    private static int numberColor(SeatDisplaySettings settings, SeatStatus status) {
        switch (status) {
            case Empty:
            case Special:
                return settings.SeatLabelColor;
            case Companion:
                return settings.CompanionSeatLabelColor;
            case Reserved:
                return settings.ReservedSeatLabelColor;
            default:
                return settings.SoldSeatLabelColor;
        }
    }

    public SeatMap build(Context context, SeatDisplaySettings settings, SeatDrawableProvider drawables) {
        List<SeatingArea> areas = new ArrayList<>();
        if (mTheatre.Areas != null) {
            for (SeatingArea area : mTheatre.Areas) {
                // Dropping areas with no rows or columns also keeps the later divisions by
                // ColumnCount and RowCount from dividing by zero.
                if (area.Rows != null && area.RowCount > 0 && area.ColumnCount > 0) {
                    areas.add(area);
                }
            }
        }

        float seat = Math.max(1f, drawables.getSeatWidth());
        // Pixels per layout unit across and down, and the layout's extent in units.
        float unitX = seat, unitY = seat;
        // With no usable areas the layout stays one unit square.
        float left = 0, top = 0, right = 1, bottom = 1;
        for (int i = 0; i < areas.size(); i++) {
            SeatingArea area = areas.get(i);
            // The scale at which this area's cells would be one seat wide. For example, 20 columns
            // over a width of 10 with a 30 px seat gives 60 px per unit. Taking the largest value
            // gives the smallest cells the seat width, so every other area gets larger cells.
            float areaUnitX = seat * area.ColumnCount / width(area);
            float areaUnitY = seat * area.RowCount / height(area);
            unitX = i == 0 ? areaUnitX : Math.max(unitX, areaUnitX);
            unitY = i == 0 ? areaUnitY : Math.max(unitY, areaUnitY);
            left = i == 0 ? area.Left : Math.min(left, area.Left);
            top = i == 0 ? area.Top : Math.min(top, area.Top);
            right = i == 0 ? area.Left + width(area) : Math.max(right, area.Left + width(area));
            bottom = i == 0 ? area.Top + height(area) : Math.max(bottom, area.Top + height(area));
        }

        // The margins hold the row labels at both sides; the screen and, under it, the area
        // labels each take one band at the top.
        float margin = seat, band = seat;
        float layoutWidth = (right - left) * unitX, layoutHeight = (bottom - top) * unitY;
        // Never enlarges. For a 3000 by 1000 layout and 40 px margins and bands, max(3080, 1120) =
        // 3080, so shrink = 2048 / 3080, about 0.665.
        float shrink = Math.min(1f, MAX_SIZE / Math.max(layoutWidth + 2 * margin, layoutHeight + 3 * band));
        unitX *= shrink;
        unitY *= shrink;
        margin *= shrink;
        band *= shrink;
        layoutWidth *= shrink;
        layoutHeight *= shrink;

        SeatMap map = new SeatMap();
        // The first band, across the layout's width, is where the screen sits.
        map.setBounds(new RectF(margin, 0, margin + layoutWidth, band));
        // The screen and area-label bands come first, so areas start at 2 * band; subtracting left
        // and top moves the outermost area onto the margin and the top band.
        float originX = margin - left * unitX, originY = 2 * band - top * unitY;

        for (SeatingArea seatingArea : areas) {
            float cellWidth = width(seatingArea) * unitX / seatingArea.ColumnCount;
            float cellHeight = height(seatingArea) * unitY / seatingArea.RowCount;
            AreaLayer area = new AreaLayer(originX + seatingArea.Left * unitX, originY + seatingArea.Top * unitY,
                    width(seatingArea) * unitX, height(seatingArea) * unitY, seatingArea.Number,
                    seatingArea.Description, seatingArea.AreaCategoryCode);
            Paint selectedNumber = label(settings.ReservedSeatLabelColor, cellHeight * 0.4f);
            Map<Integer, Paint> numbers = new HashMap<>();

            for (SeatRow seatRow : seatingArea.Rows) {
                if (seatRow.Seats == null || seatRow.Seats.isEmpty()) {
                    continue;
                }
                // Every cell in the row gets this row's top, whatever its own RowIndex.
                int rowIndex = seatRow.Seats.get(0).Position.RowIndex;
                RowLayer row = new RowLayer(area.getLeft(), area.getTop() + rowIndex * cellHeight, area.getWidth(),
                        cellHeight, seatingArea.Number, seatRow.PhysicalName, seatRow.PhysicalName, rowIndex);
                for (Seat2 seat2 : seatRow.Seats) {
                    int color = numberColor(settings, seat2.Status);
                    // One paint per colour, shared by the seats of this area; text size follows
                    // cell height, so the map is rebuilt for each area.
                    if (!numbers.containsKey(color)) {
                        numbers.put(color, label(color, cellHeight * 0.4f));
                    }
                    Drawable image = drawables.getDrawableForSeatData(seat2);
                    SeatLayer cell = new SeatLayer(area.getLeft() + seat2.Position.ColumnIndex * cellWidth, row.getTop(),
                            cellWidth, cellHeight, seatingArea.Number, seat2.Id, seat2.Id,
                            new AreaSeat(seat2.Position, seatingArea.AreaCategoryCode, image),
                            showsNumber(settings, seat2.Status), numbers.get(color), selectedNumber);
                    cell.setImage(image);
                    row.getCells().add(cell);
                }
                area.getRows().add(row);
            }
            map.addArea(area);
        }

        // Rounding up keeps the fractional edge of the layout inside the bitmap.
        Bitmap background = Bitmap.createBitmap((int) Math.ceil(layoutWidth + 2 * margin),
                (int) Math.ceil(layoutHeight + 3 * band), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(background);
        canvas.drawColor(settings.BackgroundColor);
        map.draw(context, canvas);
        for (AreaLayer area : map.getAreas()) {
            if (settings.AreaLabelsEnabled && area.getLabel() != null) {
                // Drawn a quarter band above the area, inside the label band.
                canvas.drawText(area.getLabel(), area.getLeft() + area.getWidth() / 2, area.getTop() - band / 4,
                        label(settings.AreaLabelColor, band / 2));
            }
            for (RowLayer row : area.getRows()) {
                if (settings.RowLabelsEnabled && row.getLabel() != null) {
                    Paint rowLabel = label(settings.RowLabelColor, row.getHeight() / 2);
                    // With text half the row height, a baseline at 0.7 of the row keeps the label
                    // within it.
                    float y = row.getTop() + row.getHeight() * 0.7f;
                    canvas.drawText(row.getLabel(), area.getLeft() - margin / 2, y, rowLabel);
                    canvas.drawText(row.getLabel(), area.getRight() + margin / 2, y, rowLabel);
                }
            }
        }
        map.setBackground(background);
        // Zooming stops where the map's pixels meet the screen's one to one.
        map.setScale(Math.max(1f, background.getWidth() / (float) context.getResources().getDisplayMetrics().widthPixels));
        return map;
    }
}
