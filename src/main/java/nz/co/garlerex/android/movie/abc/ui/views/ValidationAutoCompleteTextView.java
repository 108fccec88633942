/*
 * Lets an auto-complete field flag itself as invalid. setError stores the message and puts a
 * warning icon, or a given icon, in the right compound drawable slot. onTouchEvent consumes
 * touches on that icon and passes the message to the presenter from
 * ErrorPresenterProvider.INSTANCE. Every text change clears both the message and the icon. The
 * stored message links setError to touch handling, and the icon bounds set in setError decide the
 * tap area.
 */
package nz.co.garlerex.android.movie.abc.ui.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;

import nz.co.garlerex.android.movie.abc.R;

/**
 * An AutoCompleteTextView that has built in support for displaying an error icon and error message
 * on tap.
 */
public class ValidationAutoCompleteTextView extends AutoCompleteTextView {
    /**
     * Null whenever no error is shown; onTouchEvent reads it to decide whether the icon area is
     * tappable at all.
     */
    private CharSequence mErrorMessage;
    private ErrorPresenterProvider mErrorPresenterProvider;

    public ValidationAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mErrorPresenterProvider = ErrorPresenterProvider.INSTANCE;
    }

    public ValidationAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mErrorPresenterProvider = ErrorPresenterProvider.INSTANCE;
    }

    public ValidationAutoCompleteTextView(Context context) {
        super(context);
        mErrorPresenterProvider = ErrorPresenterProvider.INSTANCE;
    }

    /**
     * Builds the hit rectangle from the right compound padding edge and the icon's own bounds.
     * Example: width 400, right compound padding 80, top 10 and a 48x48 icon give left 320, top
     * 10, right 368, bottom 58, so a touch at (340, 30) hits.
     */
    private boolean errorDrawableContainsPoint(float eventX, float eventY) {
        Drawable errorDrawable = getCompoundDrawables()[2];

        if (errorDrawable == null) {
            return false;
        }

        final int compoundDrawablePaddingRight = getWidth() - getCompoundPaddingRight();
        final int compoundDrawablePaddingTop = getCompoundPaddingTop();
        final int errorDrawableRightX =
                compoundDrawablePaddingRight + errorDrawable.getBounds().width();
        final int errorDrawableBottomY =
                compoundDrawablePaddingTop + errorDrawable.getBounds().height();

        final Rect bounds = new Rect(
                compoundDrawablePaddingRight,
                compoundDrawablePaddingTop,
                errorDrawableRightX,
                errorDrawableBottomY
        );

        return bounds.contains((int) eventX, (int) eventY);
    }

    public ErrorPresenter getErrorPresenter() {
        return mErrorPresenterProvider.getErrorPresenter();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Any edit, typed or set in code, drops the error and its icon, so validation has to run
        // again after the text changes.
        setError(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mErrorMessage == null) {
            return super.onTouchEvent(event);
        } else if (errorDrawableContainsPoint(event.getX(), event.getY())) {
            if (event.getAction() != MotionEvent.ACTION_UP) {
                // Don't trigger on the up action
                getErrorPresenter().showError(getContext(), mErrorMessage);
            }
            // Every action on the icon is consumed, up included, so the superclass never handles
            // that tap.
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public void setError(CharSequence error) {
        setError(error, null);
    }

    @Override
    public void setError(CharSequence error, Drawable icon) {
        mErrorMessage = error;

        if (error == null) {
            icon = null;
        } else if (icon == null) {
            icon = this.getContext().getResources().getDrawable(R.drawable.ic_warning_grey_24dp);
            // Bounds must be set here because setCompoundDrawables keeps the drawable's existing
            // bounds, and errorDrawableContainsPoint measures the hit area from them.
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        }

        setCompoundDrawables(null, null, icon, null);
    }
}
