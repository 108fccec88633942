package nz.co.garlerex.android.movie.abc.utils.showcaseview.targets;

import android.graphics.Point;

/**
 * What a coach mark points at.
 */
public interface Target {

    /**
     * No target: the coach mark shows its text only.
     */
    Target NONE = new Target() {
        @Override
        public Point getPoint() {
            return null;
        }
    };

    /**
     * The centre of the target on the screen, or null when there is nothing to point at.
     */
    Point getPoint();
}
