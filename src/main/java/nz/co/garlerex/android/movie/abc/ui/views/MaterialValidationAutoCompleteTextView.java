/*
 * Sends errors for an auto-complete field through the validation delegate so they appear on an
 * enclosing TextInputLayout, and clears that error whenever the text changes.
 */
package nz.co.garlerex.android.movie.abc.ui.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class MaterialValidationAutoCompleteTextView extends AutoCompleteTextView {

    /**
     * True while the delegate is running. When the field has no TextInputLayout parent, the
     * delegate calls setError on this view again, and the flag sends that call to the framework
     * instead of looping.
     */
    private boolean mInDelegateSetError;

    public MaterialValidationAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MaterialValidationAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialValidationAutoCompleteTextView(Context context) {
        super(context);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        MaterialEditTextValidationDelegate.onTextChanged(this);
    }

    @Override
    public void setError(CharSequence text) {
        if (mInDelegateSetError) {
            super.setError(text);
            return;
        }
        mInDelegateSetError = true;
        try {
            MaterialEditTextValidationDelegate.onSetError(this, text);
        } finally {
            mInDelegateSetError = false;
        }
    }

    @Override
    public void setError(CharSequence error, Drawable icon) {
        // Outside the delegate, the icon is dropped and the error takes the one-argument route.
        if (mInDelegateSetError) {
            super.setError(error, icon);
            return;
        }
        setError(error);
    }
}
