/*
 * Home-page fragment that pages through film carousels with FilmCarouselAdapter on a
 * VelocityViewPager. The adapter is registered on the Otto bus from onCreateView until
 * onDestroyView. The fragment itself reacts to GetFilmsNotification by toggling the progress bar
 * and a retryable message panel, and by sliding the pager in when films first arrive. If a films
 * task is already running at creation, the progress bar shows; otherwise the adapter fills from
 * stored data, as it does again on every resume.
 */
package nz.co.garlerex.android.movie.abc.ui.homepage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.inject.Inject;

import nz.co.garlerex.android.movie.abc.MenuOption;
import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.appservice.LoyaltyService;
import nz.co.garlerex.android.movie.abc.dataprovider.UserSessionProvider;
import nz.co.garlerex.android.movie.abc.feature.application.ApplicationController;
import nz.co.garlerex.android.movie.abc.service.tasks.ServiceTaskManager;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetFilmsNotification;
import nz.co.garlerex.android.movie.abc.ui.fragments.VistaFragment;
import nz.co.garlerex.android.movie.abc.ui.utils.FilmCategorizer;
import nz.co.garlerex.android.movie.abc.ui.views.VelocityViewPager;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

public class FilmCarouselComponent extends VistaFragment {
    private static final int FADE_IN_TIME_MS = 250;
    
    @Inject
    private ApplicationController mApplicationController;
    
    @Inject
    LoyaltyService mLoyaltyService;
    
    @Inject
    ServiceTaskManager mServiceTaskManager;
    
    @Inject
    UserSessionProvider mUserSessionProvider;
    
    @Inject
    private Bus mBus;
    @Inject
    private FilmCategorizer mFilmCategorizer;
    private FilmCarouselAdapter mAdapter;
    /**
     * Carousel count recorded on the first Finished event with content; once it is non-zero, the
     * slide-in animation does not run again for this instance.
     */
    private int mItemCount;
    private VelocityViewPager mPager;
    private ProgressBar mProgressBar;
    /**
     * Retry button action that starts a new films request with the current session id and loyalty
     * member id; its states are handled in onNewFilms.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View view) {
            mServiceTaskManager.getFilms(mUserSessionProvider.getUserSessionId(), mLoyaltyService.getLoyaltyMemberId());
        }
    };
    
    public FilmCarouselComponent() {
        super();
    }
    
    /**
     * The null checks cover calls made before onCreateView has built the adapter.
     */
    private void registerAdapterWithEventBus() {
        if (mAdapter != null) {
            mBus.register(mAdapter);
        }
    }
    
    public static FilmCarouselComponent newInstance() {
        return new FilmCarouselComponent();
    }
    
    private void unregisterAdapterFromEventBus() {
        if (mAdapter != null) {
            mBus.unregister(mAdapter);
        }
    }
    
    protected void hideRetryableMessage() {
        View view = getView();
        if (view != null) {
            ((ViewGroup) view.findViewById(R.id.retryable_message_holder)).setVisibility(View.GONE);
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_film_carousels_pager, container, false);

        assert rootView != null;

        mPager = (VelocityViewPager) rootView.findViewById(R.id.film_carousels_pager);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.film_carousel_progress_bar);
        // Keeps three pages on each side alive, so neighbouring carousels are not rebuilt while
        // paging.
        mPager.setOffscreenPageLimit(3);

        mAdapter = new FilmCarouselAdapter(getChildFragmentManager(), mFilmCategorizer, getActivity());
        mPager.setAdapter(mAdapter);
        // Registered only after the adapter is attached to the pager.
        registerAdapterWithEventBus();

        // While a films task runs, only the spinner is shown and the adapter is not filled here.
        if (getVistaApplication().getServiceTaskManager().taskIsRunning(GetFilmsNotification.class)) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
            mAdapter.populateAdapterFromDataProvider();
        }

        // coach mark
        mApplicationController.showMenuCoachMarkIfNeeded();

        return rootView;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so each recreated view registers its own
        // new adapter.
        unregisterAdapterFromEventBus();
    }
    
    @Subscribe
    public void onNewFilms(GetFilmsNotification notification) {
        switch (notification.getState().state) {
            case FailedNetworkError:
                showCheckNetworkEmptyMessage(retryClickListener);
                mProgressBar.setVisibility(View.GONE);
            case FailedBadData:
            case FailedServerError:
                showServerErrorEmptyMessage(retryClickListener);
                mProgressBar.setVisibility(View.GONE);
                break;
            case Finished:
                hideRetryableMessage();
                mProgressBar.setVisibility(View.GONE);

                // Only the first Finished event with content animates; a later Finished event does
                // not.
                if (mItemCount == 0 && mAdapter.getCount() > 0) {
                    mItemCount = mAdapter.getCount();

                    // Starts the pager one screen width to the right and slides it into place over
                    // 250 ms.
                    TranslateAnimation anim = new TranslateAnimation(getVistaApplication().getDisplayMetrics().widthPixels, 0, 0, 0);
                    anim.setDuration(FADE_IN_TIME_MS);
                    mPager.startAnimation(anim);
                }
                break;
            // While loading, the error panel is hidden and the spinner is shown.
            case Running:
            case Started:
                hideRetryableMessage();
                mProgressBar.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refills on every resume, including right after onCreateView when no task was running.
        mAdapter.populateAdapterFromDataProvider();
    }
    
    @Override
    public void onStart() {
        super.onStart();
        getVistaApplication().setSelectedMenuOption(MenuOption.Home);
    }
    
    protected void showCheckNetworkEmptyMessage(View.OnClickListener clickListener) {
        showRetryableEmptyMessage(R.string.message_load_home_page_error_190, clickListener);
    }
    
    /**
     * Hides the retry button when clickListener is null, and does nothing when the fragment has no
     * view.
     */
    protected void showRetryableEmptyMessage(int message, View.OnClickListener clickListener) {
        View view = getView();
        if (view != null) {
            ((ViewGroup) view.findViewById(R.id.retryable_message_holder)).setVisibility(View.VISIBLE);
            TextView textView = (TextView) view.findViewById(R.id.retryable_message_text_view);
            if (textView != null) {
                textView.setText(message);
            }
            Button button = (Button) view.findViewById(R.id.retryable_message_retry_button);
            if (button != null) {
                if (clickListener == null) {
                    button.setVisibility(View.GONE);
                } else {
                    button.setVisibility(View.VISIBLE);
                    button.setOnClickListener(clickListener);
                }
            }
        }
    }
    
    protected void showServerErrorEmptyMessage(View.OnClickListener clickListener) {
        showRetryableEmptyMessage(R.string.message_load_home_page_error_190, clickListener);
    }
}
