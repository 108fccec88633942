package nz.co.garlerex.android.movie.abc.utils.showcaseview.targets;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

/**
 * Points at a view: one given, or the one that the activity holds under an id when the coach mark
 * is drawn.
 */
public class ViewTarget implements Target {

    private final View mView;
    private final int mViewId;
    private final Activity mActivity;

    public ViewTarget(View view) {
        mView = view;
        mViewId = View.NO_ID;
        mActivity = null;
    }

    public ViewTarget(int viewId, Activity activity) {
        mView = null;
        mViewId = viewId;
        mActivity = activity;
    }

    @Override
    public Point getPoint() {
        View view = mView != null ? mView : mActivity.findViewById(mViewId);
        if (view == null) {
            return null;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Point(location[0] + view.getWidth() / 2, location[1] + view.getHeight() / 2);
    }
}
