/*
 * Screen that shows the filter pages as tabs over a ViewPager and leaves every decision to an
 * injected FilterPresenter. It needs a FilterPageType extra: onCreate injects dependencies,
 * applies orientation and theme from UiFlowSettings, passes the page type to the presenter, binds
 * views and only then tells the presenter the view is ready. The presenter calls back through
 * FilterView to show loading, errors or the page list. Back, home and update all ask onAttemptExit
 * before closing the screen.
 */
package nz.co.garlerex.android.movie.abc.feature.filter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.astuetz.PagerSlidingTabStrip;
import com.google.inject.Inject;

import java.util.List;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.dataprovider.data.AttributeData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.CinemaData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.SiteGroupData;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.UiFlowSettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.UserFilterSettings;
import nz.co.garlerex.android.movie.abc.dependencyinjection.Injection;
import nz.co.garlerex.android.movie.abc.eventbus.events.ActivityResultEvent;
import nz.co.garlerex.android.movie.abc.feature.application.ApplicationController;
import nz.co.garlerex.android.movie.abc.models.FilterPageType;
import nz.co.garlerex.android.movie.abc.ui.views.ErrorPresenter;

import com.squareup.otto.Bus;
import android.support.v7.app.AppCompatActivity;

public class FilterActivity extends AppCompatActivity implements FilterView {

    public static final String KEY_FILTER_PAGE_TYPE = "filterPageType";

    /**
     * Tests if the FilterActivity is capable of displaying pages
     * @return true if data is populated and the FilterActivity can safely be started
     */
    public static boolean isFilterReady(){
        final SiteGroupData siteGroupData = Injection.getInjector().getInstance(SiteGroupData.class);
        final AttributeData attributeData = Injection.getInjector().getInstance(AttributeData.class);
        final CinemaData cinemaData = Injection.getInjector().getInstance(CinemaData.class);

        // All three data sets must report hasData; if any one is missing, the result is false.
        if(!(siteGroupData.hasData() && attributeData.hasData() && cinemaData.hasData())){
            return false;
        }

        return true;
    }

    public static void open(@NonNull Context context, @NonNull FilterPageType pageType) {
        // The page type travels as a Serializable extra, which onCreate reads back and requires.
        Intent intent = new Intent(context, FilterActivity.class);
        intent.putExtra(KEY_FILTER_PAGE_TYPE, pageType);
        context.startActivity(intent);
    }

    /**
     * These fields are package-visible rather than private, so FilterActivity$$ViewInjector can
     * assign them.
     */
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.pager_sliding_tab_strip)
    PagerSlidingTabStrip mTabStrip;
    @InjectView(R.id.view_pager)
    ViewPager mViewPager;
    @InjectView(R.id.filter_progress_bar)
    ProgressBar mProgressBar;
    @InjectView(R.id.filter_retry_button)
    Button mRetryButton;
    @InjectView(R.id.filter_update_button)
    Button mFilterUpdateButton;

    @Inject
    FilterPresenter mPresenter;

    @Inject
    private Bus mBus;

    @Inject
    private ErrorPresenter mErrorPresenter;

    @Inject
    private ApplicationController mApplicationController;

    @Inject
    private UiFlowSettings mUiFlowSettings;

    @Inject
    private UserFilterSettings mUserFilterSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Injection runs first because the next lines already read mUiFlowSettings.
        Injection.getInjector().injectMembers(this);

        setRequestedOrientation(mUiFlowSettings.getRotationEnabled() ? ActivityInfo.SCREEN_ORIENTATION_SENSOR : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setEnterTransition();

        // Theme and orientation are set before super.onCreate and setContentView, so the window
        // and the inflated layout use them.
        setTheme(mUiFlowSettings.getThemeId());

        super.onCreate(savedInstanceState);

        // Without the extra no page type can be chosen, so the screen fails at once; open always
        // supplies it.
        if (!getIntent().hasExtra(KEY_FILTER_PAGE_TYPE)) {
            throw new RuntimeException("FilterActivity requires a filterPageType intent extra");
        }

        FilterPageType filterPageType = (FilterPageType) getIntent().getSerializableExtra(KEY_FILTER_PAGE_TYPE);

        mPresenter.setView(this, filterPageType);

        setContentView(R.layout.activity_filter_pager);

        // Views exist only after setContentView, so binding follows it, and onViewReady comes last
        // so the presenter's callbacks can use the bound views.
        ButterKnife.inject(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mPresenter.onViewReady();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // pass onto the presenter and all fragments
        mBus.post(new ActivityResultEvent(requestCode, resultCode, data));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is injected and may outlive this activity, so it is reset once the
        // activity is destroyed.
        mPresenter.reset();
    }

    @Override
    public void onBackPressed() {

        // A true result keeps the screen open; otherwise back proceeds and the custom exit
        // animation replaces the default one.
        if (!mPresenter.onAttemptExit()) {
            super.onBackPressed();
            // overridePendingTransition has to follow the finish so that it applies to this exit.
            setExitTransition();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                if (!mPresenter.onAttemptExit()) {
                    finish();
                    setExitTransition();
                }
                // Home is reported as handled even when the presenter keeps the screen open.
                retValue = true;
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }
        return retValue;
    }

    /**
     * =============================================================================================
     * Views
     * =============================================================================================
     */

    @OnClick(R.id.filter_retry_button)
    public void onReloadClicked(@SuppressWarnings("unused") Button button) {
        mPresenter.reloadFilterData();
    }

    @OnClick(R.id.filter_update_button)
    public void onUpdateClicked() {
        // Update closes the screen the same way back and home do, behind the same onAttemptExit
        // check.
        if (!mPresenter.onAttemptExit()) {
            finish();
            setExitTransition();
        }
    }

    @Override
    public void populateFilterView(final List<FilterPage> filterPages, FilterPage filterPageToShow) {

        // With only one page there is nothing to switch between, so the tab strip is hidden.
        if(filterPages.size() == 1){
            mTabStrip.setVisibility(View.GONE);
        }

        mTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // The position indexes the same list the adapter was built from, so the presenter
                // receives the page shown there.
                mPresenter.onFilterPageChanged(filterPages.get(i));
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        mViewPager.setAdapter(new FilterPagerAdapter(getSupportFragmentManager(), filterPages));
        // The strip reads tab titles from the pager's adapter, so the adapter has to be set first.
        mTabStrip.setViewPager(mViewPager);
        // indexOf gives -1 when the page is not in the list, and ViewPager clamps that to the
        // first page.
        mViewPager.setCurrentItem(filterPages.indexOf(filterPageToShow));

        // A successful population hides any retry button left over from an earlier load error.
        mRetryButton.setVisibility(View.GONE);

        this.mPresenter.onFilterViewPopulated();
    }

    @Override
    public void showLoadingScreen() {
        mProgressBar.setVisibility(View.VISIBLE);
        // While loading, update and retry are both hidden; hideLoadingScreen restores only update,
        // so retry reappears only through showLoadingError.
        mFilterUpdateButton.setVisibility(View.GONE);
        mRetryButton.setVisibility(View.GONE);
    }

    @Override
    public void showSelectACinemaError() {
        // show error message
        mErrorPresenter.showError(this, R.string.error_no_cinema);
    }

    @Override
    public void showLoadingError(int stringRef) {
        // show error message
        mErrorPresenter.showError(this, stringRef);

        // show retry button
        mRetryButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingScreen() {
        mProgressBar.setVisibility(View.GONE);
        mFilterUpdateButton.setVisibility(View.VISIBLE);
    }

    @Override
    public Activity getActivity() {
        return this;
    }


    /**
     * =============================================================================================
     * Private Methods
     * =============================================================================================
     */

    private void setEnterTransition() {
        overridePendingTransition(R.anim.slide_up, android.R.anim.fade_out);
    }

    private void setExitTransition() {
        overridePendingTransition(android.R.anim.fade_in, R.anim.slide_down);
    }

    /**
     * Non-static inner class, so getPageTitle can call the activity's getString.
     */
    class FilterPagerAdapter extends FragmentPagerAdapter {

        private List<FilterPage> mPages;

        public FilterPagerAdapter(FragmentManager fragmentManager, List pages) {
            super(fragmentManager);
            this.mPages = pages;
        }

        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when it holds no fragment for that position,
            // and at that point FilterPage supplies a new instance.
            return mPages.get(position).getNewFragment();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(mPages.get(position).getTitleId());
        }
    }
}
