/*
 * Builds a check box whose label is split across three text views, with a chosen phrase in the
 * middle one, and passes Checkable calls to the inner CheckBox. The constructors inflate the
 * layout before reading attributes, because the text setters write straight into the part views.
 * Each call to setText or setClickableText rebuilds all three parts from the current pair of
 * strings. With the one-argument constructor the parts keep their inflated text until a setter is
 * called.
 */
package nz.co.garlerex.android.movie.abc.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import nz.co.garlerex.android.movie.abc.R;

public class ClickableCheckBox extends LinearLayout implements Checkable {
    CheckBox mCheckBox;
    private String mText;
    private String mClickableText;
    private TextView mPart1;
    private TextView mPart2;
    private TextView mPart3;
    /**
     * Shared by the first and middle parts, so a tap on the label acts like a tap on the box
     * itself, toggling it and firing its listeners.
     */
    private OnClickListener textClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            mCheckBox.performClick();
        }
    };

    public ClickableCheckBox(Context context) {
        super(context);
        setupViews(context);
    }

    public ClickableCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
        loadAttributes(context, attrs, 0);
    }

    public ClickableCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupViews(context);
        loadAttributes(context, attrs, defStyle);
    }

    private void loadAttributes(Context context, AttributeSet attrs, int defStyle) {
        // Reads the first attribute of the ClickableCheckBox styleable as the clickable phrase; a
        // TypedArray must be recycled, hence the finally.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ClickableCheckBox, defStyle, 0);
        try {
            // load custom attrs
            setClickableText(a.getString(0));
        } finally {
            a.recycle();
        }

        // android:text is read in a second pass, after the phrase, so the last rebuild sees both
        // strings.
        a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.text });
        try {
            CharSequence text = a.getText(0);
            setText(text != null ? text.toString() : null);
        } finally {
            a.recycle();
        }
    }

    private void setTextSections() {
        if (mText == null && mClickableText == null) {
            mPart1.setText("");
            mPart2.setText("");
            mPart3.setText("");

            return;
        }

        if (mText == null) {
            mPart1.setText("");
            mPart2.setText(mClickableText);
            mPart3.setText("");

            return;
        }

        if (mClickableText == null) {
            mPart1.setText(mText);
            mPart2.setText("");
            mPart3.setText("");

            return;
        }

        // indexOf is case-sensitive and uses only the first match when the phrase appears more
        // than once.
        int start = mText.indexOf(mClickableText);
        int end = start >= 0 ? start + mClickableText.length() : -1;

        // end is -1 exactly when start is negative, so this branch runs only when the phrase was
        // found.
        if (start >= 0 || end >= 0) {
            if (start > 0) {
                mPart1.setText(mText.substring(0, start));
            } else {
                mPart1.setText("");
            }

            mPart2.setText(mClickableText);

            if (end < mText.length()) {
                mPart3.setText(mText.substring(end));
            } else {
                mPart3.setText("");
            }
        } else {
            // clickable text not found in the text, so append it after the text
            mPart1.setText(mText + " ");
            mPart2.setText(mClickableText);
            mPart3.setText("");
        }
    }

    private void setupViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.clickable_checkbox, this, true);

        mCheckBox = (CheckBox) v.findViewById(R.id.checkbox);
        mPart1 = (TextView) v.findViewById(R.id.text_part1);
        mPart2 = (TextView) v.findViewById(R.id.text_part2);
        mPart3 = (TextView) v.findViewById(R.id.text_part3);
        mPart1.setOnClickListener(textClickListener);
        mPart2.setOnClickListener(textClickListener);
    }

    public String getClickableText() {
        return mClickableText;
    }

    public String getText() {
        return mText;
    }

    @Override
    public boolean isChecked() {
        return mCheckBox.isChecked();
    }

    @Override
    public void setChecked(boolean checked) {
        mCheckBox.setChecked(checked);
    }

    public void setClickableText(String mClickableText) {
        this.mClickableText = mClickableText;
        setTextSections();
    }

    /**
     * Replaces the middle part's listener, so afterwards a tap on the phrase calls l instead of
     * pressing the check box; the first part still toggles it.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        mPart2.setOnClickListener(l);
    }

    public void setText(String mText) {
        this.mText = mText;
        setTextSections();
    }

    @Override
    public void toggle() {
        mCheckBox.toggle();
    }
}
