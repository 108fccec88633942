/*
 * Shows an auto-scrolling advert carousel on the home page. onCreateView sizes the container to
 * the screen width, builds an AdvertPagerAdapter and fills the pager; with more than one advert
 * the adapter is padded and wrapped in InfinitePagerAdapter. A Handler runnable moves one page
 * forward and re-posts itself, touch events pause and resume that loop, and onPause stops it. A
 * finished advertising fetch reloads the pager and fades it in.
 */
package nz.co.garlerex.android.movie.abc.ui.homepage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.google.inject.Inject;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.dataprovider.data.AdvertisingData;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.UiFlowSettings;
import nz.co.garlerex.android.movie.abc.service.tasks.ServiceTaskManager;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetAdvertisingNotification;
import nz.co.garlerex.android.movie.abc.ui.fragments.VistaFragment;

import com.squareup.otto.Subscribe;

public class AdvertPagerComponent extends VistaFragment {
    private static final int FADE_IN_DELAY_MS = 250;
    private static final int FADE_IN_TIME_MS = 250;
    /**
     * Target item count passed to padItems before wrapping, so the pager has copies of the adverts
     * behind its start page.
     */
    private static final int INITIAL_BACK_SLIDES = 10;

    @Inject
    private AdvertisingData mAdvertisingData;

    @Inject
    private ServiceTaskManager mServiceTaskManager;

    @Inject
    private UiFlowSettings mUiFlowSettings;

    private AdvertPagerAdapter mAdapter;
    private ViewPager mPager;
    private PagerAdapter wrappedAdapter;
    /**
     * Every scroll post goes through this Handler, which lets cancelScheduledScroll clear them all
     * at once.
     */
    private Handler mHandler = new Handler();
    private final Runnable mAutoScrollTask = new Runnable() {
        @Override
        public void run() {
            smoothScrollToNextAd();
        }
    };

    final void cancelScheduledScroll() {
        // A null token removes every pending callback and message on mHandler, including
        // mAutoScrollTask.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * If populate hits NoDataAvailableException, the adapter keeps its previous items (none on the
     * first run), so this takes the single-page branch with a count of zero.
     */
    private void repopulateInfiniteAdapter() {
        mAdapter.populateAdapterFromDataProvider();
        if (mAdapter.getCount() > 1) {
            mAdapter.padItems(INITIAL_BACK_SLIDES);
            wrappedAdapter = new InfinitePagerAdapter(mAdapter);
            mPager.setAdapter(wrappedAdapter);
            wrappedAdapter.notifyDataSetChanged();
            // Opens at the start of the last padded block; with two adverts that is index 8 of 10.
            mPager.setCurrentItem(mAdapter.getInitialPosition());
        } else {
            // Zero or one advert is shown unwrapped, and scheduleNextAutoScroll will not start the
            // loop for it.
            mPager.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets the container to the display width and scales its height by the placeholder drawable's
     * aspect ratio: a 640x320 drawable on a 1080-pixel-wide display gives 1080x540.
     */
    private void resizeView(View container) {
        ImageView imageView = (ImageView) container.findViewById(R.id.row_one_image_one);

        Drawable drawable = imageView.getDrawable();
        assert drawable != null;

        final int intrinsicHeight = drawable.getIntrinsicHeight();
        final int intrinsicWidth = drawable.getIntrinsicWidth();

        WindowManager wm = (WindowManager) getVistaApplication().getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int displayWidth = metrics.widthPixels;
        float ratio = (float) intrinsicHeight / (float) intrinsicWidth;
        int adjustedHeight = Math.round(1.0f * ratio * 1.0f * displayWidth);

        ViewGroup.LayoutParams params = container.getLayoutParams();

        assert params != null;

        params.width = displayWidth;
        params.height = adjustedHeight;

        container.setLayoutParams(params);
    }

    final void scheduleNextAutoScroll() {
        if (mAdapter.getCount() > 1) {
            // Clearing first keeps at most one scroll pending, even when this runs again from a
            // touch or a resume.
            cancelScheduledScroll();
            // The setting is in seconds, so a value of 5 gives a 5000 ms delay.
            int scrollDelayInMillis = mUiFlowSettings.getAutoScrollAdsSeconds() * 1000;
            mHandler.postDelayed(mAutoScrollTask, scrollDelayInMillis);
        }
    }

    /**
     * Advances one page and re-arms the timer, so the loop runs until it is cancelled; it does
     * nothing before the pager exists.
     */
    final void smoothScrollToNextAd() {
        if (mPager != null) {
            mPager.setCurrentItem(mPager.getCurrentItem() + 1);
            scheduleNextAutoScroll();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.fragment_carousel_pager, container, false);
        assert fragment != null;

        resizeView(fragment);

        mPager = (ViewPager) fragment.findViewById(R.id.row_one);
        mPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // ACTION_DOWN stops auto-scrolling while the user drags, and ACTION_UP restarts
                // the full delay. Returning false leaves the pager to handle the swipe itself.
                int action = MotionEventCompat.getActionMasked(event);
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        cancelScheduledScroll();
                        break;
                    case MotionEvent.ACTION_UP:
                        scheduleNextAutoScroll();
                        break;

                    default:
                }
                return false;
            }
        });
        mPager.setOffscreenPageLimit(1);

        mAdapter = new AdvertPagerAdapter(getChildFragmentManager(), getActivity(), mAdvertisingData, mServiceTaskManager);

        // Read after resizeView, so the adapter receives the computed display-width size for its
        // image requests.
        ViewGroup.LayoutParams params = fragment.getLayoutParams();
        assert params != null;
        mAdapter.setImageSize(params.width, params.height);

        repopulateInfiniteAdapter();
        return fragment;
    }

    @Subscribe
    public void onNewAdverts(GetAdvertisingNotification notification) {
        // Only Finished is acted on; other states leave the current pages and timer alone.
        switch (notification.getState().state) {
            case Finished:
                // Stops the timer before the adapter is replaced, so no scroll fires against the
                // old pages.
                cancelScheduledScroll();
                repopulateInfiniteAdapter();
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);

                // The pager fades from transparent to opaque over 250 ms, after a 250 ms delay.
                alphaAnimation.setDuration(FADE_IN_TIME_MS);
                alphaAnimation.setStartOffset(FADE_IN_DELAY_MS);
                mPager.startAnimation(alphaAnimation);
                scheduleNextAutoScroll();
                break;

            default:
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        cancelScheduledScroll();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restarts the delay from zero on each resume, because onPause cancelled any pending
        // scroll.
        cancelScheduledScroll();
        scheduleNextAutoScroll();

        // The refresh goes through the adapter to ServiceTaskManager; onNewAdverts is the handler
        // for GetAdvertisingNotification events.
        if (mAdvertisingData.isDueToReload()) {
            mAdapter.retrieveNewData();
        }
    }
}
