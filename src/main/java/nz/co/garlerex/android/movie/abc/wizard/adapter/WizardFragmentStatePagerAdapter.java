package nz.co.garlerex.android.movie.abc.wizard.adapter;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * A pager adapter of fragments that, like FragmentStatePagerAdapter, removes the fragments of pages
 * that go off screen and keeps their saved state. The fragments and their states are kept under
 * the page's tag rather than its position, so they stay with their page when pages before it are
 * taken out or put in. A page whose position is POSITION_NONE when it is destroyed has left the
 * wizard: its state is dropped, so a page built again under that tag starts empty.
 */
public abstract class WizardFragmentStatePagerAdapter extends PagerAdapter {

    private static final String KEY_SAVED_STATE = "s";
    private static final String KEY_FRAGMENT = "f";

    private final FragmentManager mFragmentManager;
    private FragmentTransaction mCurTransaction;

    private final Map<String, Fragment.SavedState> mSavedStates = new HashMap<>();
    private final Map<String, Fragment> mFragments = new HashMap<>();
    private Fragment mCurrentPrimaryItem;

    public WizardFragmentStatePagerAdapter(FragmentManager manager) {
        mFragmentManager = manager;
    }

    /**
     * A new fragment for the page at the position.
     */
    public abstract Fragment getItem(int position);

    /**
     * The tag of the page at the position, which names its fragment and saved state.
     */
    public abstract String getTag(int position);

    private String tagOf(Fragment fragment) {
        for (Map.Entry<String, Fragment> entry : mFragments.entrySet()) {
            if (entry.getValue() == fragment) {
                return entry.getKey();
            }
        }
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String tag = getTag(position);
        Fragment fragment = mFragments.get(tag);
        if (fragment != null) {
            return fragment;
        }

        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }

        fragment = getItem(position);
        Fragment.SavedState savedState = mSavedStates.get(tag);
        if (savedState != null) {
            fragment.setInitialSavedState(savedState);
        }
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        mFragments.put(tag, fragment);
        mCurTransaction.add(container.getId(), fragment);

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;

        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }

        String tag = tagOf(fragment);
        if (tag != null) {
            mFragments.remove(tag);
            if (getItemPosition(fragment) == POSITION_NONE) {
                mSavedStates.remove(tag);
            } else {
                mSavedStates.put(tag, fragment.isAdded() ? mFragmentManager.saveFragmentInstanceState(fragment) : null);
            }
        }

        mCurTransaction.remove(fragment);
    }

    /**
     * The fragments added so far are attached first, so the page shown has its activity.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        finishUpdate(container);
        Fragment fragment = (Fragment) object;
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        Bundle state = new Bundle();
        for (Map.Entry<String, Fragment.SavedState> entry : mSavedStates.entrySet()) {
            state.putParcelable(KEY_SAVED_STATE + entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, Fragment> entry : mFragments.entrySet()) {
            if (entry.getValue().isAdded()) {
                mFragmentManager.putFragment(state, KEY_FRAGMENT + entry.getKey(), entry.getValue());
            }
        }
        return state;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state != null) {
            Bundle bundle = (Bundle) state;
            bundle.setClassLoader(loader);
            mSavedStates.clear();
            mFragments.clear();
            for (String key : bundle.keySet()) {
                String tag = key.substring(1);
                if (key.startsWith(KEY_SAVED_STATE)) {
                    mSavedStates.put(tag, (Fragment.SavedState) bundle.getParcelable(key));
                } else if (key.startsWith(KEY_FRAGMENT)) {
                    Fragment fragment = mFragmentManager.getFragment(bundle, key);
                    if (fragment != null) {
                        fragment.setMenuVisibility(false);
                        mFragments.put(tag, fragment);
                    }
                }
            }
        }
    }
}
