package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view that fits its image into the view, lets two fingers zoom it up to the maximum zoom
 * and one finger move it while zoomed, and reports single taps in the image's own coordinates.
 * Zoom and position stay when a new image of the same size is set.
 */
public class BaseImageView extends ImageView {

    /**
     * Zoom and movement applied after fitting the image, in view coordinates.
     */
    private final Matrix mZoomMatrix = new Matrix();
    private final Matrix mImageMatrix = new Matrix();
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private float mMaxZoom = 1f;
    private OnTapListener mOnTapListener;

    public BaseImageView(Context context) {
        this(context, null);
    }

    public BaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return tap(e.getX(), e.getY());
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                mZoomMatrix.postTranslate(-distanceX, -distanceY);
                updateImageMatrix();
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float zoom = getZoom();
                // The zoom stays between the fitted size (1) and the maximum.
                float factor = Math.max(1f / zoom, Math.min(detector.getScaleFactor(), mMaxZoom / zoom));
                mZoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                updateImageMatrix();
                return true;
            }
        });
    }

    private float getZoom() {
        float[] values = new float[9];
        mZoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Where the image fills less than the view it is centred; otherwise no gap is left at its
     * edges.
     */
    private static float correction(float start, float end, float size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }

    private void updateImageMatrix() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        RectF image = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mImageMatrix.setRectToRect(image, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        mImageMatrix.postConcat(mZoomMatrix);

        mImageMatrix.mapRect(image);
        float dx = correction(image.left, image.right, getWidth());
        float dy = correction(image.top, image.bottom, getHeight());
        mZoomMatrix.postTranslate(dx, dy);
        mImageMatrix.postTranslate(dx, dy);
        setImageMatrix(mImageMatrix);
    }

    private boolean tap(float x, float y) {
        Matrix inverse = new Matrix();
        if (mOnTapListener == null || getDrawable() == null || !mImageMatrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        mOnTapListener.onTap(new PointF(point[0], point[1]));
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While zoomed in, a scrolling parent must leave the drag to this view.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(getZoom() > 1f);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        updateImageMatrix();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        updateImageMatrix();
    }

    /**
     * How far the image may be zoomed past its fitted size, e.g. 3 for three times.
     */
    public void setMaxZoom(float maxZoom) {
        mMaxZoom = Math.max(1f, maxZoom);
    }

    public void setOnTapListener(OnTapListener onTapListener) {
        mOnTapListener = onTapListener;
    }
}
