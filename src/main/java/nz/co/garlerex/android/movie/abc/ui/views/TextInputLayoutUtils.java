package nz.co.garlerex.android.movie.abc.ui.views;

import android.support.design.widget.TextInputLayout;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.LinearLayout;

public class TextInputLayoutUtils {

    /**
     * Puts the field inside a TextInputLayout at its place in the parent, so its hint floats above
     * the text and its errors show on the layout. A field without a parent, or already wrapped, is
     * left as it is.
     */
    public static void wrapInFloatingLabelLayout(EditText editText) {
        ViewParent parent = editText.getParent();
        if (!(parent instanceof ViewGroup) || parent instanceof TextInputLayout) {
            return;
        }

        ViewGroup group = (ViewGroup) parent;
        int index = group.indexOfChild(editText);
        ViewGroup.LayoutParams params = editText.getLayoutParams();
        group.removeViewAt(index);

        TextInputLayout inputLayout = new TextInputLayout(editText.getContext());
        inputLayout.setVisibility(editText.getVisibility());
        inputLayout.addView(editText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        group.addView(inputLayout, index, params);
    }
}
