/*
 * Shows a base bitmap and, on request, replaces it with a new bitmap built from the base with each
 * seat layer drawn over it. The base is kept, while drawn bitmaps are recycled whenever they are
 * replaced or the view detaches. recycle() ends use of the base too, until setBaseImage supplies a
 * new one.
 */
package nz.co.garlerex.android.framework.ui.seating.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import java.util.ArrayList;

import unnamed.BaseImageView;
import unnamed.SeatLayer;

/**
 * Image view that draws seat layers onto a copy of a base bitmap.
 */
public class SeatingImageView extends BaseImageView {
    private Bitmap baseBitmap;
    private boolean recycled;

    public SeatingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeatingImageView(Context context) {
        super(context);
    }

    private void releaseBitmap() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // The image is cleared before recycling so the view never holds a recycled bitmap. The
            // base bitmap is skipped because later drawLayers calls build from it.
            setImageBitmap(null);

            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != baseBitmap) {
                if (bitmap != null) {
                    bitmap.recycle();
                }

                System.gc();
            }
        }
    }

    public void recycle() {
        if (!recycled) {
            releaseBitmap();

            if (baseBitmap != null) {
                baseBitmap.recycle();
            }
            recycled = true;
        }
    }

    public void drawLayers(ArrayList<SeatLayer> layers) {
        if (baseBitmap != null && !baseBitmap.isRecycled() && !isRecycled()) {
            releaseBitmap();

            Bitmap bitmap = Bitmap.createBitmap(baseBitmap);

            if (bitmap != null) {
                Canvas canvas = new Canvas(bitmap);

                // Layers draw in list order, so later layers paint over earlier ones.
                for (SeatLayer layer : layers) {
                    layer.draw(canvas);
                }

                setImageBitmap(bitmap);
            }
        }
    }

    public boolean isRecycled() {
        return recycled;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        releaseBitmap();
    }

    public void setBaseImage(Bitmap baseImage) {
        this.baseBitmap = baseImage;

        setImageBitmap(baseImage);
        // Clearing the flag re-enables drawLayers after an earlier recycle().
        recycled = false;
    }
}
