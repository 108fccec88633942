/*
 * Adds nothing to ViewPager: both constructors only pass their arguments on to the matching
 * ViewPager constructors.
 */
package nz.co.garlerex.android.movie.abc.ui.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the home page film carousel.
 */
public class VelocityViewPager extends ViewPager {

    public VelocityViewPager(Context context) {
        super(context);
    }

    /**
     * This is the constructor that inflation from XML layouts uses.
     */
    public VelocityViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
