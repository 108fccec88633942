/*
 * Implements every ViewPager page-change callback as a no-op, so a subclass can override just the
 * callbacks it needs.
 */
package nz.co.garlerex.android.movie.abc.ui.views;

import android.support.v4.view.ViewPager.OnPageChangeListener;

public class DefaultOnPageChangeListener implements OnPageChangeListener {
    public DefaultOnPageChangeListener() {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
