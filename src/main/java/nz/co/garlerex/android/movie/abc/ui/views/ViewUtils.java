/*
 * Static helpers for views. They cover height animations that expand or collapse a view, reading
 * colours, drawables and layout params from theme attributes or style resources, showing or hiding
 * text, and tinting drawables across API levels. Each TypedArray obtained here is recycled in a
 * finally block before the method returns. The methods keep no state of their own; the dp
 * conversions delegate to the current VistaApplication.
 */
package nz.co.garlerex.android.movie.abc.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import nz.co.garlerex.android.movie.abc.VistaApplication;

import unnamed.StringUtils;

public class ViewUtils {
    /**
     * Empties the edit box's text.
     */
    public static void clearEditBox(EditText editText) {
        editText.setText("");
    }

    public static void collapse(final View v) {
        // The starting height is read from the last measure pass, so the view should already be
        // laid out.
        final int initialHeight = v.getMeasuredHeight();
        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    // On the final frame the view is hidden rather than left at height 0. Its
                    // layout params keep the last shrunk height, and expand later replaces that
                    // value.
                    v.setVisibility(View.GONE);
                } else {
                    // The height shrinks linearly with the interpolated time. For example, an
                    // initial 300 at time 0.25 becomes 300 - 75 = 225.
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // 1dp/ms
        anim.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(anim);
    }

    public static Point convertDpsToScreenPixes(int widthPx, int heightPx) {
        return VistaApplication.getCurrent().convertDpsToScreenPixes(widthPx, heightPx);
    }

    public static Point convertDpsToScreenPixes(Point pointDp) {
        return VistaApplication.getCurrent().convertDpsToScreenPixes(pointDp);
    }

    public static void expand(final View v) {
        // The measured height after this call becomes the target that the animation grows to.
        v.measure(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();

        // The height is zeroed before the view is made visible, so it does not appear at full size
        // for a frame.
        v.getLayoutParams().height = 0;
        v.setVisibility(View.VISIBLE);
        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The last frame switches to WRAP_CONTENT, so later content changes can still
                // resize the view instead of it staying fixed at the measured height.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // 1dp/ms
        anim.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(anim);
    }

    /**
     * Reads a colour from the given theme attribute, falling back to black.
     */
    public static int getColorFromAttribute(int colorAttr, Context context) {
        // A one-element attribute array means the requested attribute always sits at index 0.
        TypedArray a = context.obtainStyledAttributes(new int[]{colorAttr});
        try {
            return a.getColor(0, Color.BLACK);
        } finally {
            a.recycle();
        }
    }

    /**
     * Reads a drawable from the given theme attribute.
     */
    public static Drawable getDrawableFromAttribute(int iconAttr, Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{iconAttr});
        try {
            return a.getDrawable(0);
        } finally {
            a.recycle();
        }
    }

    public static LinearLayout.LayoutParams getLinearLayoutParamsFromStyle(int style, Context context) {
        // Zero width and height are placeholders; the try block overwrites both with style values
        // or WRAP_CONTENT.
        LinearLayout.LayoutParams newParams = new LinearLayout.LayoutParams(0, 0);

        // The attributes are read from the given style resource
        TypedArray a = context.obtainStyledAttributes(style,
                new int[]{
                        android.R.attr.layout_width,
                        android.R.attr.layout_height,
                        android.R.attr.layout_marginLeft,
                        android.R.attr.layout_marginTop,
                        android.R.attr.layout_marginRight,
                        android.R.attr.layout_marginBottom,
                        android.R.attr.layout_weight,
                        android.R.attr.layout_gravity
                });

        try {
            // Each index matches the position of its attribute in the array above, so that array
            // and these reads must change together.
            newParams.width = a.getLayoutDimension(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            newParams.height = a.getLayoutDimension(1, ViewGroup.LayoutParams.WRAP_CONTENT);
            newParams.leftMargin = a.getLayoutDimension(2, 0);
            newParams.topMargin = a.getLayoutDimension(3, 0);
            newParams.rightMargin = a.getLayoutDimension(4, 0);
            newParams.bottomMargin = a.getLayoutDimension(5, 0);
            // Missing weight becomes 0 and missing gravity becomes -1.
            newParams.weight = a.getFloat(6, 0);
            newParams.gravity = a.getInt(7, -1);
        } finally {
            a.recycle();
        }

        return newParams;
    }

    /**
     * Reads the same width, height and margin attributes as the LinearLayout variant, but has no
     * weight or gravity.
     */
    public static ViewGroup.MarginLayoutParams getMarginLayoutParamsFromStyle(int style, Context context) {
        ViewGroup.MarginLayoutParams newParams = new ViewGroup.MarginLayoutParams(0, 0);

        // The attributes are read from the given style resource
        TypedArray ta = context.obtainStyledAttributes(style,
                new int[]{
                        android.R.attr.layout_width,
                        android.R.attr.layout_height,
                        android.R.attr.layout_marginLeft,
                        android.R.attr.layout_marginTop,
                        android.R.attr.layout_marginRight,
                        android.R.attr.layout_marginBottom
                });

        try {
            newParams.width = ta.getLayoutDimension(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            newParams.height = ta.getLayoutDimension(1, ViewGroup.LayoutParams.WRAP_CONTENT);
            newParams.leftMargin = ta.getLayoutDimension(2, 0);
            newParams.topMargin = ta.getLayoutDimension(3, 0);
            newParams.rightMargin = ta.getLayoutDimension(4, 0);
            newParams.bottomMargin = ta.getLayoutDimension(5, 0);
        } finally {
            ta.recycle();
        }

        return newParams;
    }

    public static void setTextOrHide(TextView textView, String contents) {
        // Null or empty contents hide the view. Otherwise the text is set and the view shown.
        if (StringUtils.isEmpty(contents)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(contents);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Before Lollipop the colour is applied as an SRC_ATOP filter. Newer versions use setTint
     * instead.
     */
    public static void tintDrawable(Drawable drawable, int color) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        } else {
            drawable.setTint(color);
        }
    }
}
