/*
 * A single seat that draws its drawable stretched over its rectangle. When the seat is available,
 * it also draws its caption in the middle using the normal or the selected paint. Position,
 * availability and selection can change, and the type supplies the column index used for lookup.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class SeatLayer extends Region {

    public String getCaption() {
        return this.caption;
    }

    private String caption;

    private Drawable image;

    private AreaSeat type;

    private boolean available;

    private boolean selected;

    private Paint textPaint, selectedTextPaint;

    public SeatLayer(
            float left,
            float top,
            float width,
            float height,
            int areaNumber,
            String label,
            String caption,
            AreaSeat type,
            boolean isAvailable,
            Paint textPaint,
            Paint selectedTextPaint) {
        super(left, top, width, height, areaNumber, label);
        this.caption = caption;
        this.type = type;
        this.available = isAvailable;
        this.textPaint = textPaint;
        this.selectedTextPaint = selectedTextPaint;
    }

    public void draw(Canvas canvas){

        Drawable image = getImage();

        // Without an image nothing is drawn, not even the caption; a seat made by copy has no
        // image until setImage is called.
        if(image == null)
            return;

        // The int casts truncate the float edges, so fractional positive coordinates are rounded
        // down.
        image.setBounds((int) getLeft(), (int) getTop(), (int) getRight(), (int) getBottom());

        image.draw(canvas);

        if(caption != null && isAvailable()){

            Rect rect = new Rect();
            textPaint.getTextBounds(caption, 0, caption.length(), rect);

            float x = getLeft() + getWidth() / 2.0f;
            // dy is half the height, so the baseline sits at the vertical middle plus half the
            // measured text height. For example, top 100, height 40 and text bounds 11 high give
            // 100 + 20 + 5 = 125, because rect.height() / 2 is integer division.
            float dy = -(getTop() - getBottom()) / 2.0f;
            float y = getTop() + dy + rect.height() / 2;

            canvas.drawText(caption, x, y, selected ? selectedTextPaint : textPaint);
        }
    }

    public void setImage(Drawable image) {
        this.image = image;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public AreaSeat getType() {
        return this.type;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Drawable getImage() {
        return image;
    }

    @Override
    public Object clone() {
        return copy();
    }

    public int getColumnIndex() {
        return type.ColumnIndex;
    }

    public boolean isAvailable() {
        return available;
    }

    /**
     * The copy shares the type and both paints with this seat and keeps the selection, but not the
     * image.
     */
    public SeatLayer copy() {
        SeatLayer result = new SeatLayer(getLeft(), getTop(), getWidth(), getHeight(),
                getAreaNumber(), getLabel(), getCaption(), getType(), isAvailable(), textPaint, selectedTextPaint);

        result.setSelected(isSelected());

        return result;
    }

    public boolean isSelected() {
        return selected;
    }

}
