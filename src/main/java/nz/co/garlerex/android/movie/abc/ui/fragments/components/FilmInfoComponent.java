/*
 * Shows one film's synopsis, cast, rating widgets and YouTube trailer, and serves as the
 * FilmDetailView that FilmDetailPresenter drives through its show, hide and set methods.
 * onCreateView reads the film id from the arguments, binds the views, restores the presenter
 * memento and the playing flag, and adds the YouTube player and a FilmDetailInfoComponent as child
 * fragments. onStart then initializes the player or falls back to a play button, and onStop
 * releases it. The player listeners keep isPlayingOrStartedToBuffer current and report a finished
 * or paused trailer to the presenter, while onPause sets mSuppressOverlayTrigger so a pause caused
 * by leaving the screen is not reported. Clicks on the rating controls are passed straight to the
 * presenter.
 */
package nz.co.garlerex.android.movie.abc.ui.fragments.components;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.inject.Inject;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.appservice.FilmService;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.DevSettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.UiFlowSettings;
import nz.co.garlerex.android.movie.abc.dependencyinjection.Injection;
import nz.co.garlerex.android.movie.abc.dependencyinjection.InjectionFragment;
import nz.co.garlerex.android.movie.abc.feature.application.ApplicationController;
import nz.co.garlerex.android.movie.abc.feature.film.FilmUtils;
import nz.co.garlerex.android.movie.abc.feature.ratings.FilmDetailPresenter;
import nz.co.garlerex.android.movie.abc.feature.ratings.FilmDetailView;
import nz.co.garlerex.android.movie.abc.models.Film;
import nz.co.garlerex.android.movie.abc.ui.fragments.BackButtonHost;
import nz.co.garlerex.android.movie.abc.ui.fragments.BackButtonListener;
import nz.co.garlerex.android.movie.abc.ui.fragments.components.booking.FilmDetailInfoComponent;
import nz.co.garlerex.android.movie.abc.ui.utils.RotationManager;

import timber.log.Timber;

import com.google.android.youtube.player.YouTubePlayer.ErrorReason;
import com.google.android.youtube.player.YouTubePlayer.OnFullscreenListener;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer.OnInitializedListener;
import com.google.android.youtube.player.YouTubePlayer.PlaybackEventListener;
import com.google.android.youtube.player.YouTubePlayer.PlayerStateChangeListener;
import com.google.android.youtube.player.YouTubePlayer.Provider;
import com.google.common.base.Strings;
import com.google.android.youtube.player.YouTubePlayer;

public class FilmInfoComponent extends InjectionFragment implements FilmDetailView, BackButtonListener {

	/**
	 * Argument keys; the two boolean flags are not used by this fragment itself and are only
	 * passed on to FilmDetailInfoComponent.
	 */
	public static final String SHOW_BUY_BUTTON_KEY = "showBuy";
	public static final String BUY_BUTTON_GOES_BACK_KEY = "buyGoesBack";

	static final String TAG = FilmInfoComponent.class.getSimpleName();
    /**
     * Keys for saved instance state, written in onSaveInstanceState and read back in onCreateView.
     */
    private static final String KEY_PRESENTER_STATE = "nz.co.garlerex.android.movie.abc.filmDetailPresenterState";
    private static final String KEY_IS_PLAYING = "KEY_IS_PLAYING";
    /**
     * The player fragment is added under this tag so that after recreation onCreateView can find
     * and reuse it.
     */
    private static final String YOUTUBE_FRAGMENT_TAG = "tagYouTubePlayerFragment";

    private static final String FILM_DETAIL_FRAGMENT_TAG = "tagFilmDetailFragment";
    /**
     * The thumbs buttons animate between this scale and 1.0: they shrink from 2.0 when the overlay
     * appears and grow back to 2.0 when it fades out.
     */
    private static final float RATE_BUTTON_INITIAL_SCALE = 2.0f;

    public static final String FILM_ID_KEY = "filmId";
    /**
     * The bound view fields are filled by the generated injector in onCreateView and are null
     * until then.
     */
    @InjectView(R.id.film_synopsis)
    TextView mFilmSynopsis;

    @InjectView(R.id.filminfo_people)
    TableLayout mFilmPeople;

    @InjectView(R.id.filminfo_directors_row)
    TableRow mFilmDirectorsRow;

    @InjectView(R.id.filminfo_directors)
    TextView mFilmDirectors;

    @InjectView(R.id.filminfo_actors_row)
    TableRow mFilmActorsRow;

    @InjectView(R.id.filminfo_actors)
    TextView mFilmActors;

    @InjectView(R.id.rating_scroll_view)
    View mScrollView;

    @InjectView(R.id.filminfo_trailer_rating_overlay)
    View mFilmTrailerRatingOverlay;

    @InjectView(R.id.filminfo_trailer_rating_thumbs_up_button)
    ImageButton mFilmTrailerThumbsUpButton;

    @InjectView(R.id.filminfo_trailer_rating_thumbs_down_button)
    ImageButton mFilmTrailerThumbsDownButton;

    @InjectView(R.id.filminfo_rating_bar)
    View mFilmRatingBar;

    @InjectView(R.id.filminfo_trailer_rating_icon)
    ImageView mFilmTrailerRatingIcon;

    @InjectView(R.id.filminfo_rate_movie_button)
    View mRateMovieButton;

    @InjectView(R.id.filminfo_rate_trailer_button)
    View mRateTrailerButton;

    @InjectView(R.id.filminfo_average_rating_layout)
    View mAverageRating;

    @InjectView(R.id.filminfo_rate_movie_prompt_layout)
    View mUserRatingPrompt;

    @InjectView(R.id.filminfo_user_rating_details_layout)
    View mUserRatingDetails;

    @InjectView(R.id.filminfo_average_rating_score)
    TextView mAverageRatingScore;

    @InjectView(R.id.filminfo_average_rating_max_score)
    TextView mAverageRatingMaxScore;

    @InjectView(R.id.filminfo_rating_total_number_of_reviews)
    TextView mTotalNumberOfReviews;

    @InjectView(R.id.filminfo_user_rating_score)
    TextView mUserRatingScore;

    @InjectView(R.id.filminfo_user_rating_max_score)
    TextView mUserRatingMaxScore;

	/**
	 * True from video start, ad start or playing until pause, stop, error or end. It survives
	 * recreation through the saved state and decides whether a restored player resumes.
	 */
	boolean isPlayingOrStartedToBuffer;
	/**
	 * Set only in onInitializationSuccess and cleared in onStop, so it is null while no player is
	 * initialized.
	 */
	YouTubePlayer youTubePlayer;
	/**
	 * Set by onPause when the player is playing and cleared by onResume; while it is true,
	 * onPaused does not report to the presenter.
	 */
	boolean mSuppressOverlayTrigger = false;

    @Inject
    private DevSettings mDevSettings;

    @Inject
    private ApplicationController mApplicationController;

    @Inject
    private FilmService mFilmService;

    @Inject
    private UiFlowSettings mUiFlowSettings;

    private String mFilmId;
    private YouTubePlayerSupportFragment mYouTubePlayerFragment;

    private BackButtonHost mBackButtonHost;

    /**
     * Created in onCreateView only when the film id is non-empty; onStart and the player failure
     * callback both call into it.
     */
    FilmDetailInfoComponent mFilmDetailInfoComponent;

    @Inject
    private RotationManager mRotationManager;

    @Inject
    FilmDetailPresenter mPresenter;


    /**
     * Callback for mYouTubePlayerFragment.initialize in onStart. It either hooks up the player or
     * falls back to the badge play button.
     */
    private final OnInitializedListener onInitializedListener = new OnInitializedListener() {
        @Override
        public void onInitializationFailure(final Provider provider, final YouTubeInitializationResult result) {
            Timber.tag(TAG);
            Timber.d("onInitializationFailure");

            // Fall back to the play button on the film badge
            mFilmDetailInfoComponent.setFilmBadgePlayButton();
        }

        @Override
        public void onInitializationSuccess(final Provider provider,
                                            final YouTubePlayer player,
                                            final boolean wasRestored) {
            Timber.tag(TAG);
            Timber.d("onInitializationSuccess --> wasRestored(" + wasRestored + ") - youTubePlayer(" + youTubePlayer + ") - player(" + player + ")");

            // Keeping the player in a field lets onPause check isPlaying and onStop release it.
            youTubePlayer = player;
            youTubePlayer.setFullscreenControlFlags(5);
            player.setOnFullscreenListener(new OnFullscreenListener() {
                @Override
                public void onFullscreen(final boolean isFullScreen) {
                    Timber.tag(TAG);
                    Timber.d("onFullscreen --> isFullScreen: " + isFullScreen);
                    // In fullscreen the scroll view with the film details is hidden and comes back
                    // when fullscreen ends.
                    mScrollView.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
                }
            });
            // Both listeners are fields of this fragment, so they update the same playing flag and
            // share the same presenter.
            player.setPlayerStateChangeListener(playerStateChangeListener);
            player.setPlaybackEventListener(playbackEventListener);

            // A fresh player is given the film's video id. A restored one keeps its video and
            // calls play() only if it was playing or buffering before.
            if (!wasRestored) {
                player.cueVideo(getFilm().getYouTubeVideoId());
            } else {
                if (isPlayingOrStartedToBuffer) {
                    youTubePlayer.play();
                }
            }
        }
    };

    /**
     * Sets the playing flag true when a video or ad starts and false on error or end; loading
     * events are only logged.
     */
    final PlayerStateChangeListener playerStateChangeListener = new PlayerStateChangeListener() {
        @Override
        public void onAdStarted() {
            Timber.tag(TAG);
            Timber.d("onAdStarted");
            isPlayingOrStartedToBuffer = true;
        }

        @Override
        public void onError(final ErrorReason errorReason) {
            Timber.tag(TAG);
            Timber.d("onError --> errorReason.name(): " + errorReason.name());
            isPlayingOrStartedToBuffer = false;
        }

        @Override
        public void onLoaded(final String videoId) {
            Timber.tag(TAG);
            Timber.d("onLoaded --> videoId: " + videoId);
        }

        @Override
        public void onLoading() {
            Timber.tag(TAG);
            Timber.d("onLoading");
        }

        @Override
        public void onVideoEnded() {
            Timber.tag(TAG);
            Timber.d("onVideoEnded");
            // The end of a video is always reported to the presenter; unlike onPaused, it does not
            // check mSuppressOverlayTrigger.
            mPresenter.onTrailerFinishedOrPaused();
            isPlayingOrStartedToBuffer = false;
        }

        @Override
        public void onVideoStarted() {
            Timber.tag(TAG);
            Timber.d("onVideoStarted");
            isPlayingOrStartedToBuffer = true;
        }
    };

    /**
     * Tracks pause, play and stop for the playing flag; buffering and seeking are only logged.
     */
    final PlaybackEventListener playbackEventListener = new PlaybackEventListener() {
        @Override
        public void onBuffering(final boolean b) {
            Timber.tag(TAG);
            Timber.d("onBuffering --> isBuffering: " + b);
        }

        @Override
        public void onPaused() {
            Timber.tag(TAG);
            Timber.d("onPaused");
            // Any pause clears the flag, including one caused by the fragment itself, so a
            // restored player only resumes if it was playing when state was saved.
            isPlayingOrStartedToBuffer = false;

            if (!mSuppressOverlayTrigger) {
                // Only a pause not caused by this fragment pausing reaches the presenter
                mPresenter.onTrailerFinishedOrPaused();
            }
        }

        @Override
        public void onPlaying() {
            Timber.tag(TAG);
            Timber.d("onPlaying");
            isPlayingOrStartedToBuffer = true;
        }

        @Override
        public void onSeekTo(final int newPosition) {
            Timber.tag(TAG);
            Timber.d("onSeekTo --> newPositionMillis: " + newPosition);
        }

        @Override
        public void onStopped() {
            Timber.tag(TAG);
            Timber.d("onStopped");
            isPlayingOrStartedToBuffer = false;
        }
    };

    /**
     * The film id and both flags travel in the arguments bundle. onCreateView sets up the
     * presenter and the child fragments only when Strings.isNullOrEmpty(filmId) is false.
     */
    public static FilmInfoComponent newInstance(final String filmId,
                                                final boolean showBuy,
                                                final boolean buyGoesBack) {
        final Bundle detailsBundle = new Bundle();
        detailsBundle.putString(FILM_ID_KEY, filmId);
        detailsBundle.putBoolean(SHOW_BUY_BUTTON_KEY, showBuy);
        detailsBundle.putBoolean(BUY_BUTTON_GOES_BACK_KEY, buyGoesBack);

        final FilmInfoComponent filmInfoComponent = new FilmInfoComponent();
        filmInfoComponent.setArguments(detailsBundle);

        return filmInfoComponent;
    }

    /**
     * Fills the synopsis, using empty text for null or empty values, and asks the presenter to
     * fetch the people info. Nothing happens when getFilm returns null.
     */
    private void updateView() {
        Film selectedFilm = getFilm();
        if (selectedFilm != null) {
            String filmSynopsis = selectedFilm.getSynopsis();
            mFilmSynopsis.setText(Strings.isNullOrEmpty(filmSynopsis) ? "" : filmSynopsis);
            mPresenter.fetchPeopleInfo();
        }
    }

    @Override
    public Context getActivityContext() {
        return getActivity();
    }

    @Override
    public Film getFilm() {
        // Looks the film up from the service by id on every call instead of keeping it, so callers
        // must handle a null result.
        return mFilmService.getFilmForId(mFilmId);
    }

    @Override
    public void hideAverageMovieRating() {
        mAverageRating.setVisibility(View.GONE);
    }

    @Override
    public void hideRateMovieButton() {
        mRateMovieButton.setVisibility(View.GONE);
    }

    @Override
    public void hideRateMoviePrompt() {
        mUserRatingPrompt.setVisibility(View.GONE);
    }

    /**
     * Without animation the overlay is hidden at once. With animation it fades from 1 to 0 over
     * 250 ms while both thumbs grow from 1.0 to 2.0, which reverses showRateTrailerOverlay. The
     * null check skips everything before the views are bound.
     */
    @Override
    public void hideRateTrailerOverlay(final boolean animationRequested) {
        if (mFilmTrailerRatingOverlay != null) {
            if (!animationRequested) {
                mFilmTrailerRatingOverlay.setVisibility(View.GONE);
            } else {
                final ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(mFilmTrailerRatingOverlay,
                        View.ALPHA, 1.0f, 0.0f);
                alphaAnimation.setDuration(250L);
                alphaAnimation.setInterpolator(new DecelerateInterpolator());
                alphaAnimation.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(final Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(final Animator animation) {
                        // At alpha 0 the view would still receive touches, so it is set to GONE
                        // once the fade ends.
                        mFilmTrailerRatingOverlay.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(final Animator animation) {
                        // A cancelled fade also ends GONE, so the overlay never stays half faded
                        // and clickable.
                        mFilmTrailerRatingOverlay.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(final Animator animation) {
                    }
                });
                alphaAnimation.start();

                final ObjectAnimator thumbsUpScaleAnimation = ObjectAnimator.ofPropertyValuesHolder(mFilmTrailerThumbsUpButton,
                        PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, RATE_BUTTON_INITIAL_SCALE),
                        PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, RATE_BUTTON_INITIAL_SCALE));
                thumbsUpScaleAnimation.setDuration(250L);
                thumbsUpScaleAnimation.setInterpolator(new DecelerateInterpolator());
                thumbsUpScaleAnimation.start();

                final ObjectAnimator thumbsDownScaleAnimation = ObjectAnimator.ofPropertyValuesHolder(mFilmTrailerThumbsDownButton,
                        PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, RATE_BUTTON_INITIAL_SCALE),
                        PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, RATE_BUTTON_INITIAL_SCALE));
                thumbsDownScaleAnimation.setDuration(250L);
                thumbsDownScaleAnimation.setInterpolator(new DecelerateInterpolator());
                thumbsDownScaleAnimation.start();
            }
        }
    }

    /**
     * animationRequested has no effect here or in hideTrailerRating; both switch visibility at
     * once.
     */
    @Override
    public void hideRatingSection(final boolean animationRequested) {
        mFilmRatingBar.setVisibility(View.GONE);
    }

    @Override
    public void hideTrailerRating(final boolean animationRequested) {
        mRateTrailerButton.setVisibility(View.GONE);
    }

    @Override
    public void hideUserMovieRatingDetails() {
        mUserRatingDetails.setVisibility(View.GONE);
    }

    /**
     * The hosting activity must implement BackButtonHost, or the cast throws. The registration is
     * undone in onDetach.
     */
    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        mBackButtonHost = null;
        mBackButtonHost = (BackButtonHost) activity;
        mBackButtonHost.register(this);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Member injection has to run here, before onCreateView touches mPresenter, mFilmService
        // or the settings.
        Injection.getInjector().injectMembers(this);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // The share menu is inflated only when social sharing is enabled and the film id resolves
        // to a film.
        if (mUiFlowSettings.isSocialSharingEnabled()) {
            Film selectedFilm = getFilm();

            if (selectedFilm != null) {
                inflater.inflate(R.menu.movie_detail_overflow_menu, menu);
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View filmDetailHostIncludeLayout = inflater.inflate(R.layout.film_layout_movie_info, container, false);
        // Views must be bound before anything below touches them, including setPeopleInfo calls
        // the presenter may make during updateView.
        ButterKnife.inject(this, filmDetailHostIncludeLayout);

        setHasOptionsMenu(true);

        final Bundle bundle = getArguments();
        mFilmId = bundle.getString(FILM_ID_KEY);

        // With a null or empty id, the bound layout is returned without a presenter view, child
        // fragments or text, and mYouTubePlayerFragment and mFilmDetailInfoComponent stay unset.
        if (!Strings.isNullOrEmpty(mFilmId)) {

            // The presenter needs its view before the memento is restored and before updateView
            // asks it to fetch people info.
            mPresenter.setCurrentView(this);
            if (savedInstanceState != null) {
                if (savedInstanceState.containsKey(KEY_PRESENTER_STATE)) {
                    mPresenter.setMemento(savedInstanceState.getParcelable(KEY_PRESENTER_STATE));
                }

                if (savedInstanceState.containsKey(KEY_IS_PLAYING)) {
                    // The restored flag is read later by onInitializationSuccess when wasRestored
                    // is true, to decide whether to call play().
                    isPlayingOrStartedToBuffer = savedInstanceState.getBoolean(KEY_IS_PLAYING);
                }
            }

            // Reuse the YouTube player fragment if it already exists, else create it
            mYouTubePlayerFragment = (YouTubePlayerSupportFragment) getChildFragmentManager().findFragmentByTag(YOUTUBE_FRAGMENT_TAG);
            final boolean createYouTubeFragment = (mYouTubePlayerFragment == null);
            Timber.d("onCreateView --> mYouTubePlayerFragment == null: " + createYouTubeFragment);
            if (createYouTubeFragment) {
                mYouTubePlayerFragment = YouTubePlayerSupportFragment.newInstance();
            }

            // Add the fragments to the interface
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            // Replacing under the tag makes the same player fragment findable in the next
            // onCreateView.
            fragmentTransaction.replace(R.id.filminfo_youtube_layout, mYouTubePlayerFragment, YOUTUBE_FRAGMENT_TAG);
            // The people table starts hidden; setPeopleInfo shows it only once some text arrives.
            mFilmPeople.setVisibility(View.GONE);

            // A new detail component is built on every view creation, and both flags default to
            // false when absent from the arguments.
            mFilmDetailInfoComponent = FilmDetailInfoComponent.newInstance(mFilmId,
                    getArguments().getBoolean(SHOW_BUY_BUTTON_KEY, false),
                    getArguments().getBoolean(BUY_BUTTON_GOES_BACK_KEY, false), null);

            fragmentTransaction.replace(R.id.filminfo_text_layout, mFilmDetailInfoComponent, FILM_DETAIL_FRAGMENT_TAG);

            // commit schedules the transaction to run later on the main thread, so the child
            // fragments are not attached yet when updateView runs.
            fragmentTransaction.commit();

            updateView();
        }

        return filmDetailHostIncludeLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is reset only when the fragment itself is destroyed, not when just the
        // view is.
        mPresenter.reset();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The menu is rebuilt so the share item inflated by this fragment does not remain once its
        // view is gone.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Undoes the registration from onAttach, so the host no longer holds this fragment.
        mBackButtonHost.unregister(this);
        mBackButtonHost = null;
    }

    @OnClick(R.id.filminfo_rate_movie_button)
    public void onMovieRatingButtonClick() {
        mPresenter.onMovieRatingClicked();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result;

        // Only the share item is handled here; any other id goes to the superclass.
        switch (item.getItemId()) {
            case R.id.action_share:
                Timber.d("Share clicked");
                mPresenter.onShareClicked();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public void onPause() {
        super.onPause();
        Timber.d("onPause --> youTubePlayer != null: " + (youTubePlayer != null));
        // Keep the pause caused by leaving the screen from triggering the trailer rating overlay
        if (youTubePlayer != null && youTubePlayer.isPlaying()) {
            mSuppressOverlayTrigger = true;
        }

        mPresenter.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag here lets pauses made by the user after returning reach the presenter
        // again.
        mSuppressOverlayTrigger = false;
        mPresenter.onResume();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        Timber.d("onSaveInstanceState --> isPlayingOrStartedToBuffer: " + isPlayingOrStartedToBuffer);
        // Saves the presenter memento and the playing flag; onCreateView restores both only when
        // the film id is non-empty.
        outState.putParcelable(KEY_PRESENTER_STATE, mPresenter.getMemento());
        outState.putBoolean(KEY_IS_PLAYING, isPlayingOrStartedToBuffer);
    }

    @Override
    public void onStart() {
        super.onStart();
        final boolean youTubeAvailable = FilmUtils.isYouTubeAvailable(getActivity());
        final Film film = getFilm();
        // The player is used only when YouTube is available, the film exists and its video id is
        // non-null; an empty id still counts as present.
        final boolean isNotNull = (film != null && film.getYouTubeVideoId() != null);
        Timber.d("onStart --> isYouTubeAvailable(" + youTubeAvailable + ") " + "- canExtractYouTubeVideoIdFromUrl(" + isNotNull + ")");

        // With this constant, the badge play button is hidden when the embedded player is
        // initialized and shown otherwise.
        final boolean showPlayButton = true;

        // Without YouTube or a video id, hide the player and show the play button instead
        if (youTubeAvailable && isNotNull) {
            // Initialization is asynchronous; the outcome arrives in onInitializedListener, and
            // the player is initialized again on each start because onStop releases it.
            mYouTubePlayerFragment.initialize(mDevSettings.getYouTubeApiKey(), onInitializedListener);
            mFilmDetailInfoComponent.setPlayButtonVisible(!showPlayButton);
        } else {
            // The fallback hides the player fragment's view and leaves playback to the play button
            // in the detail component.
            mYouTubePlayerFragment.getView().setVisibility(View.GONE);
            mFilmDetailInfoComponent.setPlayButtonVisible(showPlayButton);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Timber.d("onStop --> youTubePlayer != null: " + (youTubePlayer != null));

        if (youTubePlayer != null) {
            // Releasing the player and clearing the field pairs with the new initialize call in
            // the next onStart.
            youTubePlayer.release();
           youTubePlayer = null;
        }
    }

    @OnClick(R.id.filminfo_trailer_rating_thumbs_down_button)
    public void onThumbsDownClicked() {
        mPresenter.onDownVoteTrailer();
    }

    @OnClick(R.id.filminfo_trailer_rating_thumbs_up_button)
    public void onThumbsUpClicked() {
        mPresenter.onUpVoteTrailer();
    }

    @OnClick(R.id.filminfo_rate_trailer_button)
    public void onTrailerRatingButtonClick() {
        mPresenter.onTrailerRatingClicked();
    }

    @OnClick(R.id.filminfo_trailer_rating_overlay)
    public void onTrailerRatingOverlayBackgroundClick() {
        mPresenter.onTrailerRatingOverlayBackgroundClicked();
    }

    @Override
    public void setAverageMovieRatingScore(final String score) {
        mAverageRatingScore.setText(score);
    }

    @Override
    public void setAverageRatingScoreMax(final String max) {
        // The max value is placed into a string resource format instead of being shown raw; the
        // user max uses the same format.
        mAverageRatingMaxScore.setText(getString(R.string.formatted_rating_score_max, max));
    }

    @Override
    public void setPeopleInfo(final String actors, final String directors) {

        mFilmActors.setText(actors);
        mFilmDirectors.setText(directors);

        mFilmPeople.setVisibility(View.GONE);
        if (mFilmActors.getText().length() > 0) {
            mFilmActorsRow.setVisibility(View.VISIBLE);
            mFilmPeople.setVisibility(View.VISIBLE);
        } else {
            mFilmActorsRow.setVisibility(View.GONE);
        }

        if (mFilmDirectors.getText().length() > 0) {
            mFilmDirectorsRow.setVisibility(View.VISIBLE);
            mFilmPeople.setVisibility(View.VISIBLE);
        } else {
            mFilmDirectorsRow.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTotalReviewCount(final String review) {
        mTotalNumberOfReviews.setText(review);
    }

    @Override
    public void setUserMovieRatingScore(final String score) {
        mUserRatingScore.setText(score);
    }

    @Override
    public void setUserRatingScoreMax(final String max) {
        mUserRatingMaxScore.setText(getString(R.string.formatted_rating_score_max, max));
    }

    @Override
    public void showAverageMovieRating() {
        mAverageRating.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRateMovieButton() {
        mRateMovieButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRateMoviePrompt() {
        mUserRatingPrompt.setVisibility(View.VISIBLE);
    }

    /**
     * The overlay is made visible first, so without animation it simply appears at its current
     * alpha. With animation it fades from 0 to 1 over 500 ms while the thumbs shrink from 2.0 to
     * 1.0 over 250 ms, with no interpolator set on the scale animations.
     */
    @Override
    public void showRateTrailerOverlay(final boolean animationRequested) {
        if (mFilmTrailerRatingOverlay != null) {
            mFilmTrailerRatingOverlay.setVisibility(View.VISIBLE);

            if (animationRequested) {
                final ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(mFilmTrailerRatingOverlay,
                        View.ALPHA, 0.0f, 1.0f);

                alphaAnimation.setDuration(500);
                alphaAnimation.setInterpolator(new DecelerateInterpolator());
                alphaAnimation.start();

                // Scale the thumbs buttons down into place
                final ObjectAnimator thumbsUpScaleAnimation = ObjectAnimator.ofPropertyValuesHolder(mFilmTrailerThumbsUpButton,
                        PropertyValuesHolder.ofFloat(View.SCALE_X, RATE_BUTTON_INITIAL_SCALE, 1.0f),
                        PropertyValuesHolder.ofFloat(View.SCALE_Y, RATE_BUTTON_INITIAL_SCALE, 1.0f));
                thumbsUpScaleAnimation.setDuration(250);
                thumbsUpScaleAnimation.start();

                final ObjectAnimator thumbsDownScaleAnimation = ObjectAnimator.ofPropertyValuesHolder(mFilmTrailerThumbsDownButton,
                        PropertyValuesHolder.ofFloat(View.SCALE_X, RATE_BUTTON_INITIAL_SCALE, 1.0f),
                        PropertyValuesHolder.ofFloat(View.SCALE_Y, RATE_BUTTON_INITIAL_SCALE, 1.0f));
                thumbsDownScaleAnimation.setDuration(250);
                thumbsDownScaleAnimation.start();
            }
        }
    }

    @Override
    public void showRatingSection(final boolean animationRequested) {
        mFilmRatingBar.setVisibility(View.VISIBLE);
    }

    /**
     * The trailer rating icon shows thumbs up when hasUpVoted is true and thumbs down otherwise.
     */
    @Override
    public void showTrailerRating(final boolean hasUpVoted, final boolean showRateText) {
        mRateTrailerButton.setVisibility(View.VISIBLE);
        if (hasUpVoted) {
            mFilmTrailerRatingIcon.setImageResource(R.drawable.rating_thumbs_up);
        } else {
            mFilmTrailerRatingIcon.setImageResource(R.drawable.rating_thumbs_down);
        }
    }

    @Override
    public void showUserMovieRatingDetails() {
        mUserRatingDetails.setVisibility(View.VISIBLE);
    }
}
