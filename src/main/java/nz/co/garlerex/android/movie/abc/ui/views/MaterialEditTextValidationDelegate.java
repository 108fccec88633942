/*
 * Routes validation errors for an EditText to its TextInputLayout when that layout is the direct
 * parent, and otherwise to the EditText's own error popup.
 */
package nz.co.garlerex.android.movie.abc.ui.views;

import android.support.design.widget.TextInputLayout;
import android.view.ViewParent;
import android.widget.EditText;

public class MaterialEditTextValidationDelegate {

    /**
     * Clears only the TextInputLayout; setErrorEnabled(false) hides its error, while an error set
     * on a plain EditText is left alone here.
     */
    private static void clearError(EditText editText) {
        TextInputLayout inputLayout = getParentTextInputLayout(editText);
        if (inputLayout != null) {
            inputLayout.setErrorEnabled(false);
        }
    }
    
    private static TextInputLayout getParentTextInputLayout(EditText editText) {
        ViewParent viewParent = editText.getParent();
        // Checks only the immediate parent, so a TextInputLayout further up the tree is not found.
        if (viewParent != null && viewParent instanceof TextInputLayout) {
            return (TextInputLayout) viewParent;
        }
        
        return null;
    }

    public static void onSetError(EditText editText, CharSequence error) {
        TextInputLayout inputLayout = getParentTextInputLayout(editText);
        if (inputLayout != null) {
            inputLayout.setError(error);
        } else {
            editText.setError(error);
        }
    }

    public static void onTextChanged(EditText editText) {
        clearError(editText);
    }
}
