/*
 * Gives an edit box a tappable error state that follows the same flow as the auto-complete
 * variant. setError records the message and shows an icon in the right compound slot. Touches on
 * that icon are consumed and forward the message to the presenter from
 * ErrorPresenterProvider.INSTANCE. Any text change resets the error.
 */
package nz.co.garlerex.android.movie.abc.ui.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import nz.co.garlerex.android.movie.abc.R;

/**
 * An EditText that has built in support for displaying an error icon and error message on tap.
 */
public class ValidationEditText extends EditText {

    /**
     * Non-null exactly while an error is displayed; it gates the icon hit test in onTouchEvent.
     */
    private CharSequence mErrorMessage;

    private ErrorPresenterProvider mErrorPresenterProvider;

    public ValidationEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mErrorPresenterProvider = ErrorPresenterProvider.INSTANCE;
    }

    public ValidationEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mErrorPresenterProvider = ErrorPresenterProvider.INSTANCE;
    }

    public ValidationEditText(Context context) {
        super(context);
        mErrorPresenterProvider = ErrorPresenterProvider.INSTANCE;
    }

    /**
     * Index 2 of getCompoundDrawables is the right slot, where setError places the icon. The
     * rectangle starts at getWidth() minus the right compound padding. For example, a 300-wide
     * view with padding 60, top 8 and a 24x24 icon spans x 240 to 264 and y 8 to 32.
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
        // Clearing on each text change means a stale error never outlives the edit that could have
        // fixed it.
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
            // Returning true on the icon keeps the superclass from moving the cursor or starting
            // other touch handling there.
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

        // A null message always removes the icon, even when a caller passes one.
        if (error == null) {
            icon = null;
        } else if (icon == null) {
            icon = this.getContext().getResources().getDrawable(R.drawable.ic_warning_grey_24dp);
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        }

        // Passing null for left, top and bottom clears any other compound drawables on this view.
        setCompoundDrawables(null, null, icon, null);
    }

}
