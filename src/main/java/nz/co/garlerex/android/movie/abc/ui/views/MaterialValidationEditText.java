/*
 * Plain EditText version of the same error routing: errors go through the delegate to an enclosing
 * TextInputLayout when there is one, and any text change clears that error.
 */
package nz.co.garlerex.android.movie.abc.ui.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.EditText;

public class MaterialValidationEditText extends EditText {

    private boolean mInDelegateSetError;

    public MaterialValidationEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MaterialValidationEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialValidationEditText(Context context) {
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
        // Set before the delegate runs so that its fallback call to this view's setError reaches
        // the framework; finally clears it even if the delegate throws.
        mInDelegateSetError = true;
        try {
            MaterialEditTextValidationDelegate.onSetError(this, text);
        } finally {
            mInDelegateSetError = false;
        }
    }

    @Override
    public void setError(CharSequence error, Drawable icon) {
        // When the delegate itself sets the error, the EditText shows it with the icon.
        if (mInDelegateSetError) {
            super.setError(error, icon);
            return;
        }
        // An icon passed from outside the delegate is discarded, and only the message is routed.
        setError(error);
    }
}
