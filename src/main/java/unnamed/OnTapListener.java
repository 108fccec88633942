package unnamed;

import android.graphics.PointF;

/**
 * Told of a single tap on a BaseImageView, at the tapped point of its bitmap.
 */
public interface OnTapListener {
    void onTap(PointF point);
}
