/*
 * The Builder makes the view as soon as the Builder is created, and its setters write straight
 * into that view's fields and child views. build() then puts the view over the activity and
 * reports onShowcaseViewShow. From then on, onDraw paints the dim layer and the ring on every
 * frame from the stored target. hide() is reached from the button, or from a released touch when
 * that is enabled; it reports onShowcaseViewHide, detaches the view and then reports
 * onShowcaseViewDidHide.
 */
package nz.co.garlerex.android.movie.abc.utils.showcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.utils.showcaseview.targets.Target;

/**
 * A coach mark: an overlay over the activity's content that dims the screen, rings its target and
 * shows a title, a text and a button that closes it. Touches don't reach the screen below; with
 * hideOnTouchAnywhere a touch anywhere closes it too.
 */
public class ShowcaseView extends FrameLayout {

    /**
     * Black with alpha 0xCC, that is 204 of 255 or about 80% opaque, painted over the whole view
     * before the ring.
     */
    private static final int DIM_COLOUR = 0xCC000000;
    private static final int RING_RADIUS_DP = 40;
    private static final int RING_WIDTH_DP = 4;

    private final TextView mTitle;
    private final TextView mText;
    private final Button mButton;
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused by every onDraw as the buffer for getLocationOnScreen, so drawing allocates nothing
     * per frame.
     */
    private final int[] mOwnLocation = new int[2];
    /**
     * Starts as Target.NONE rather than null, so onDraw can call getPoint without a check; NONE
     * yields null and so no ring.
     */
    private Target mTarget = Target.NONE;
    private boolean mHideOnTouch;
    private OnShowcaseEventListener mListener;

    ShowcaseView(Context context) {
        super(context);
        // A FrameLayout skips onDraw unless this flag is cleared; without it neither the dim layer
        // nor the ring would appear.
        setWillNotDraw(false);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setColor(Color.WHITE);
        mRingPaint.setStrokeWidth(dp(RING_WIDTH_DP));

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = dp(24);
        content.setPadding(padding, padding, padding, padding);

        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        mTitle.setGravity(Gravity.CENTER);
        content.addView(mTitle);

        mText = new TextView(context);
        mText.setTextColor(Color.WHITE);
        mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mText.setGravity(Gravity.CENTER);
        content.addView(mText);

        mButton = new Button(context);
        mButton.setText(R.string.coach_mark_button_text);
        mButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });
        content.addView(mButton);

        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private int dp(int dips) {
        // Example: at density 2.75, RING_WIDTH_DP 4 gives 11 px and RING_RADIUS_DP 40 gives 110
        // px.
        return Math.round(dips * getResources().getDisplayMetrics().density);
    }

    private void hide() {
        if (mListener != null) {
            mListener.onShowcaseViewHide(this);
        }
        // If the view is already detached, the removal is skipped but both listener calls still
        // happen.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        if (mListener != null) {
            mListener.onShowcaseViewDidHide(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(DIM_COLOUR);
        // Asked on every draw, so the ring follows where the target is now.
        Point point = mTarget.getPoint();
        if (point != null) {
            getLocationOnScreen(mOwnLocation);
            // The point is in screen coordinates, and subtracting the overlay's own screen
            // position maps it onto this canvas. Example: a point at (540, 960) with the overlay
            // at (0, 72) draws at (540, 888).
            canvas.drawCircle(point.x - mOwnLocation[0], point.y - mOwnLocation[1], dp(RING_RADIUS_DP), mRingPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mHideOnTouch && event.getActionMasked() == MotionEvent.ACTION_UP) {
            hide();
        }
        // Consuming every event, ACTION_DOWN included, keeps the rest of each gesture here and
        // away from the views below.
        return true;
    }

    /**
     * Sets up a coach mark; build() shows it over the activity's content.
     */
    public static class Builder {

        private final Activity mActivity;
        private final ShowcaseView mShowcaseView;

        public Builder(Activity activity) {
            mActivity = activity;
            mShowcaseView = new ShowcaseView(activity);
        }

        public Builder setTarget(Target target) {
            mShowcaseView.mTarget = target;
            return this;
        }

        public Builder showButton(boolean show) {
            mShowcaseView.mButton.setVisibility(show ? View.VISIBLE : View.GONE);
            return this;
        }

        public Builder hideOnTouchAnywhere() {
            mShowcaseView.mHideOnTouch = true;
            return this;
        }

        public Builder setContentTitle(int titleResId) {
            mShowcaseView.mTitle.setText(titleResId);
            return this;
        }

        public Builder setContentText(int textResId) {
            mShowcaseView.mText.setText(textResId);
            return this;
        }

        public Builder setContentTitleWithCustomTypeFace(String title, Typeface typeface) {
            mShowcaseView.mTitle.setText(title);
            mShowcaseView.mTitle.setTypeface(typeface);
            return this;
        }

        public Builder setContentTextWithCustomTypeFace(String text, Typeface typeface) {
            mShowcaseView.mText.setText(text);
            mShowcaseView.mText.setTypeface(typeface);
            return this;
        }

        public Builder setShowcaseEventListener(OnShowcaseEventListener listener) {
            mShowcaseView.mListener = listener;
            return this;
        }

        public ShowcaseView build() {
            ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
            // Added last, the overlay sits above the activity's other content; a second build()
            // would add a view that already has a parent, which addView rejects.
            content.addView(mShowcaseView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (mShowcaseView.mListener != null) {
                mShowcaseView.mListener.onShowcaseViewShow(mShowcaseView);
            }
            return mShowcaseView;
        }
    }
}
