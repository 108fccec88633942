/*
 * Binds FilterActivity's view fields from a view source and hooks up its two button handlers.
 * inject looks up each view by numeric id with findRequiredView, which fails when the view is
 * absent, then casts it into the matching field; the quoted text names that field for the failure
 * message. reset nulls the same six fields, so the activity holds no view references afterwards.
 */
package nz.co.garlerex.android.movie.abc.feature.filter;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

import com.astuetz.PagerSlidingTabStrip;

public class FilterActivity$$ViewInjector<T extends FilterActivity> implements Injector<T> {
    @Override
    public void inject(final Finder finder, final T target, Object source) {
        // One local is reused for each lookup, so each click listener attaches to the view just
        // found for its field.
        View view;
        view = finder.findRequiredView(source, 2131624645, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, 2131624645, "field 'mToolbar'");
        view = finder.findRequiredView(source, 2131624099, "field 'mTabStrip'");
        target.mTabStrip = finder.castView(view, 2131624099, "field 'mTabStrip'");
        view = finder.findRequiredView(source, 2131624100, "field 'mViewPager'");
        target.mViewPager = finder.castView(view, 2131624100, "field 'mViewPager'");
        view = finder.findRequiredView(source, 2131624102, "field 'mProgressBar'");
        target.mProgressBar = finder.castView(view, 2131624102, "field 'mProgressBar'");
        view = finder.findRequiredView(source, 2131624103, "field 'mRetryButton' and method 'onReloadClicked'");
        target.mRetryButton = finder.castView(view, 2131624103, "field 'mRetryButton'");
        // The debouncing listener ignores repeat clicks that arrive too close together, so one tap
        // triggers one reload.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // castParam casts the clicked view to Button for onReloadClicked's parameter,
                // while onUpdateClicked below takes no arguments.
                target.onReloadClicked(finder.<Button>castParam(view, "doClick", 0, "onReloadClicked", 0));
            }
        });
        view = finder.findRequiredView(source, 2131624101, "field 'mFilterUpdateButton' and method 'onUpdateClicked'");
        target.mFilterUpdateButton = finder.castView(view, 2131624101, "field 'mFilterUpdateButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onUpdateClicked();
            }
        });
    }

    @Override
    public void reset(T target) {
        target.mToolbar = null;
        target.mTabStrip = null;
        target.mViewPager = null;
        target.mProgressBar = null;
        target.mRetryButton = null;
        target.mFilterUpdateButton = null;
    }
}
