/*
 * Every PagerAdapter call is passed on to the wrapped adapter. Positions are first folded into its
 * own range, so the wrapped adapter only sees positions below its count while the pager believes
 * it has a huge number of pages. State saving, update brackets and the view-to-object check go
 * through unchanged, because they carry no position.
 */
package nz.co.garlerex.android.movie.abc.ui.homepage;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps a pager adapter so its pages repeat without end: page n shows the wrapped adapter's page
 * n modulo its count, and the first pages keep their own positions.
 */
public class InfinitePagerAdapter extends PagerAdapter {

    private final PagerAdapter mAdapter;

    public InfinitePagerAdapter(PagerAdapter adapter) {
        mAdapter = adapter;
    }

    /**
     * With 5 wrapped pages, pager position 12 maps to 12 % 5 = 2. A wrapped count of zero would
     * make this divide by zero.
     */
    private int getRealPosition(int position) {
        return position % mAdapter.getCount();
    }

    @Override
    public int getCount() {
        // Reporting zero pages for an empty wrapped adapter keeps the pager from asking for any
        // page. That keeps getRealPosition away from a zero divisor.
        return mAdapter.getCount() == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return mAdapter.instantiateItem(container, getRealPosition(position));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        mAdapter.destroyItem(container, getRealPosition(position), object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        mAdapter.setPrimaryItem(container, getRealPosition(position), object);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        mAdapter.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        mAdapter.finishUpdate(container);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return mAdapter.isViewFromObject(view, object);
    }

    @Override
    public Parcelable saveState() {
        return mAdapter.saveState();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        mAdapter.restoreState(state, loader);
    }

    @Override
    public void notifyDataSetChanged() {
        // The wrapped adapter is refreshed before the pager is told, so the pager reads counts and
        // items that already match the new data.
        mAdapter.notifyDataSetChanged();
        super.notifyDataSetChanged();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mAdapter.getPageTitle(getRealPosition(position));
    }
}
