package nz.co.garlerex.android.movie.abc.ui.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view that fills the available width and takes its height from the aspect
 * ratio of its background drawable. Without a background it measures like a
 * plain View.
 */
public class BannerImageView extends View {

    public BannerImageView(Context context) {
        super(context);
    }

    public BannerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable background = getBackground();
        if (background != null) {
            // The width spec's size is used whatever its mode, so the view takes all the width it
            // is offered.
            int actualWidth = MeasureSpec.getSize(widthMeasureSpec);
            int backgroundHeight = background.getIntrinsicHeight();
            int backgroundWidth = background.getIntrinsicWidth();
            
            // Height keeps the background's aspect ratio at the given width. A 600x200 background
            // at width 900 gives 200 * 900 / 600 = 300. Multiplying before dividing keeps integer
            // precision.
            int actualHeight = backgroundHeight * actualWidth / backgroundWidth;
            setMeasuredDimension(actualWidth, actualHeight);
        } else {
            // Always use supplied dimensions.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
