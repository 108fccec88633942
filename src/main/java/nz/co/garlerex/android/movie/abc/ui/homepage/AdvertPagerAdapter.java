/*
 * Supplies advert pages to a ViewPager, one child fragment per AdvertisingMediaSet, from a list
 * loaded out of AdvertisingData. Callers must run populateAdapterFromDataProvider before getItem,
 * because the list starts null. padItems then repeats the loaded adverts and records where the
 * last repeated block starts. When the provider has no data, a fresh advertising fetch is
 * requested instead.
 */
package nz.co.garlerex.android.movie.abc.ui.homepage;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

import nz.co.garlerex.android.movie.abc.dataprovider.data.AdvertisingData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.NoDataAvailableException;
import nz.co.garlerex.android.movie.abc.service.tasks.ServiceTaskManager;

import unnamed.AdvertisingMediaSet;

public class AdvertPagerAdapter extends FragmentStatePagerAdapter {
    private final Activity mActivity;
    private final AdvertisingData mAdverts;
    private final ServiceTaskManager mServiceTaskManager;
    /**
     * Null until the first successful load, which getCount reports as zero.
     */
    private List<AdvertisingMediaSet> mItems;
    private int mImageWidth;
    private int mImageHeight;
    /**
     * Start index of the last block appended by padItems, so the pager can open on a copy of the
     * first advert with earlier copies behind it.
     */
    private int mInitialPosition;
    private int mInitialItemCount;

    public AdvertPagerAdapter(FragmentManager fragmentManager, Activity activity, AdvertisingData adverts, ServiceTaskManager serviceTaskManager) {
        super(fragmentManager);

        mActivity = activity;
        mAdverts = adverts;
        mServiceTaskManager = serviceTaskManager;
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    public int getInitialPosition() {
        return mInitialPosition;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        if (mItems.isEmpty()) {
            fragment = null;
        } else {
            AdvertisingMediaSet item = mItems.get(position);
            fragment = AdvertPagerItem.newInstance(mActivity, position, item, mImageWidth, mImageHeight);
        }
        return fragment;
    }

    /**
     * Appends whole copies of the first mInitialItemCount items until the count reaches itemCount,
     * and may overshoot it: with 3 adverts and a target of 10 the count goes 3, 6, 9, 12 and
     * mInitialPosition ends at 9. It does nothing when the list is empty or not yet loaded.
     */
    public void padItems(int itemCount) {
        if (getCount() != 0) {
            while (getCount() < itemCount) {
                mInitialPosition = getCount();
                for (int i = 0; i < mInitialItemCount; i++) {
                    mItems.add(mItems.get(i));
                }
            }
        }
    }

    public void populateAdapterFromDataProvider() {
        try {
            mItems = mAdverts.getData();
            mInitialItemCount = mItems.size();

            // Exactly two adverts become four (A, B, A, B), with mInitialPosition set to 2.
            if (mItems.size() == 2) {
                padItems(4);
            }
        } catch (NoDataAvailableException e) {
            retrieveNewData();
        }
    }

    public void retrieveNewData() {
        mServiceTaskManager.getAdvertising();
    }

    public void setImageSize(int width, int height) {
        mImageWidth = width;
        mImageHeight = height;

    }
}
