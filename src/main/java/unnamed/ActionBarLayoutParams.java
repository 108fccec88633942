/*
 * Layout parameters that add a gravity to margin-aware layout parameters, built from explicit
 * sizes, inflated XML attributes or another parameter object.
 */
package unnamed;

import nz.co.garlerex.android.movie.abc.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

public class ActionBarLayoutParams extends ViewGroup.MarginLayoutParams
{
    /**
     * The gravity to apply with the View to which these layout parameters
     * are associated.
     *
     * @see android.view.Gravity
     */
    public int gravity = Gravity.NO_GRAVITY;

    public ActionBarLayoutParams(int gravity)
    {
        // Width wraps content and height fills the parent, so the caller chooses only the gravity.
        this(WRAP_CONTENT, MATCH_PARENT, gravity);
    }

    public ActionBarLayoutParams(int width, int height)
    {
        super(width, height);
        // This constructor defaults to start-aligned and vertically centred, not to the field's
        // NO_GRAVITY.
        this.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
    }

    public ActionBarLayoutParams(int width, int height, int gravity)
    {
        super(width, height);
        this.gravity = gravity;
    }

    public ActionBarLayoutParams(Context c, AttributeSet attrs)
    {
        super(c, attrs);
        TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.ActionBarLayout);
        this.gravity = a.getInt(R.styleable.ActionBarLayout_android_layout_gravity, Gravity.NO_GRAVITY);
        // The TypedArray is recycled once its one value is read. A missing layout_gravity
        // attribute leaves NO_GRAVITY.
        a.recycle();
    }

    public ActionBarLayoutParams(ViewGroup.LayoutParams source)
    {
        // A plain source gives only its width and height, so gravity keeps NO_GRAVITY.
        super(source);
    }

    public ActionBarLayoutParams(ActionBarLayoutParams source)
    {
        super(source);
        // The superclass copies the margins, but gravity has to be copied here.
        this.gravity = source.gravity;
    }
}
