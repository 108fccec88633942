/*
 * Runs the film detail screen's rating, trailer-vote, share and cast/crew display on behalf of a
 * FilmDetailView. setCurrentView attaches a view, takes its Film, restores the memento and
 * registers on the Otto bus, so the @Subscribe handlers get task and login events only while a
 * view is attached; reset undoes this. User actions and bus notifications both end in the populate
 * and update methods, which read RatingService and LoyaltyService and push the results to the
 * view. The one piece of state kept across recreation is whether the trailer-rating overlay is
 * showing, saved as a FilmDetailPresenterMemento.
 */
package nz.co.garlerex.android.movie.abc.feature.ratings;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.inject.Inject;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.appservice.LoyaltyService;
import nz.co.garlerex.android.movie.abc.dataprovider.data.PersonData;
import nz.co.garlerex.android.movie.abc.feature.application.ApplicationController;
import nz.co.garlerex.android.movie.abc.feature.login.LoginCompletedEvent;
import nz.co.garlerex.android.movie.abc.feature.login.LoginState;
import nz.co.garlerex.android.movie.abc.feature.login.LoginStateChangedEvent;
import nz.co.garlerex.android.movie.abc.models.Film;
import nz.co.garlerex.android.movie.abc.service.tasks.ServiceTaskManager;
import nz.co.garlerex.android.movie.abc.service.tasks.SubmitFilmRatingNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.SubmitFilmTrailerRatingNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.TaskSuccessState;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetPeopleForFilmTaskNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.RetrieveRatingsNotification;

import com.squareup.otto.Bus;
import unnamed.FilmRating;
import unnamed.RatedItemType;
import unnamed.StringUtils;
import com.squareup.otto.Subscribe;

public class FilmDetailPresenterImpl implements FilmDetailPresenter {

    /**
     * Login request codes passed to showLogin; a LoginCompletedEvent carrying one of them as its
     * source tells which flow started the login, and only the movie code is acted on here.
     */
    public static final int RATE_TRAILER_LOGIN_REQUEST_CODE = 903;
    public static final int RATE_MOVIE_LOGIN_REQUEST_CODE = 904;

    private ApplicationController mApplicationController;
    private Bus bus;
    private Film mFilm;
    private RatingService mRatingService;
    private RatingConstants mRatingConstants;
    private LoyaltyService mLoyaltyService;
    private FilmDetailView mView;
    /**
     * True while the trailer-rating overlay is on screen; it keeps the auto-prompt from re-showing
     * the overlay and is the only value the memento saves.
     */
    private boolean mRatingsUIVisible;
    private ServiceTaskManager mServiceTaskManager;
    private PersonData mPersonData;

    @Inject
    public FilmDetailPresenterImpl(Bus bus, ApplicationController applicationController, RatingService ratingService,
                                   RatingConstants ratingConstants, LoyaltyService loyaltyService,
                                   ServiceTaskManager serviceTaskManager, PersonData personData) {
        this.bus = bus;
        mApplicationController = applicationController;
        mRatingService = ratingService;
        mRatingConstants = ratingConstants;
        mLoyaltyService = loyaltyService;
        mServiceTaskManager = serviceTaskManager;
        mPersonData = personData;
    }

    /**
     * Shared by the up and down vote actions; the overlay is hidden with animation and the flag
     * cleared whether or not a vote was recorded.
     */
    private void onVoteTrailer(boolean upVote) {
        // Only record a pending vote when there is no existing vote or it differs from this one
        if (!mRatingService.haveTrailerRatingForFilm(mFilm) ||
                !mRatingService.getTrailerRatingForFilm(mFilm).booleanValue() == upVote) {
            mRatingService.addPendingTrailerRating(mFilm, upVote);

            // A guest's vote stays pending and they are sent to login with the trailer request
            // code; a logged-in member gets no further action here.
            if (!mLoyaltyService.isMemberLoggedIn()) {
                mApplicationController.showLogin(RATE_TRAILER_LOGIN_REQUEST_CODE);
                mApplicationController.showCroutonAlert(R.string.login_for_rating_trailer);
            }
        }

        mView.hideRateTrailerOverlay(true);
        mRatingsUIVisible = false;
    }

    /**
     * Both guards matter because this also runs from the people-task notification, which may
     * arrive after reset has cleared mFilm or before links were filled in.
     */
    private void setPeopleInfoOnView() {
        if (mFilm != null && mFilm.getPersonLinks() != null) {
            String actors = Film.getPersonList(mFilm.getActorLinks(), mPersonData);
            String directors = Film.getPersonList(mFilm.getDirectorLinks(), mPersonData);

            mView.setPeopleInfo(actors, directors);
        }
    }

    /**
     * Needs mFilm, so setCurrentView must come first. When links are missing it only starts the
     * task, and the view is filled later by onNewPeopleForFilm once the task finishes.
     */
    @Override
    public void fetchPeopleInfo() {
        if (mFilm.getPersonLinks() == null) {
            mServiceTaskManager.getPeopleForFilm(mFilm.getID());
        } else {
            setPeopleInfoOnView();
        }
    }

    @Override
    public Parcelable getMemento() {
        FilmDetailPresenterMemento memento = new FilmDetailPresenterMemento();
        memento.mRatingsUiVisible = mRatingsUIVisible;
        return memento;
    }

    @Override
    public void onDownVoteTrailer() {
        onVoteTrailer(false);
    }

    /**
     * Only a login started from onMovieRatingClicked continues to the rating page; a login started
     * by a trailer vote leaves the pending vote as it is.
     */
    @Subscribe
    public void onLoginCompletedEvent(LoginCompletedEvent event) {
        if (event.getSource() == RATE_MOVIE_LOGIN_REQUEST_CODE) {
            mApplicationController.showMovieRatingPage(mFilm.getID());
        }
    }

    @Subscribe
    public void onLoginStateChangedEvent(LoginStateChangedEvent event) {
        // Logging out discards trailer votes stored as pending while no member was signed in.
        if (event.getNewState().equals(LoginState.NOT_LOGGED_IN)) {
            mRatingService.clearPendingTrailerRatings();
        }
    }

    @Override
    public void onMovieRatingClicked() {
        if (mLoyaltyService.isMemberLoggedIn()) {
            mApplicationController.showMovieRatingPage(mFilm.getID());
        } else {
            mApplicationController.showLogin(RATE_MOVIE_LOGIN_REQUEST_CODE);
            mApplicationController.showCroutonAlert(R.string.login_for_rating_movie);
        }
    }

    @Subscribe
    public void onNewPeopleForFilm(GetPeopleForFilmTaskNotification notification) {
        if (notification.getState().state == TaskSuccessState.Finished) {
            setPeopleInfoOnView();
        }
    }

    @Override
    public void onPause() {
        // Nothing to do here at the moment.
    }

    /**
     * A finished ratings fetch refreshes both the trailer vote and the user's movie rating; other
     * states are ignored.
     */
    @Subscribe
    public void onReceiveRatingsTaskNotification(RetrieveRatingsNotification taskNotification) {
        if (taskNotification.getState().state == TaskSuccessState.Finished) {
            updateExistingTrailerRatingInView();
            populateUserRatingSection();
        }
    }

    @Override
    public void onResume() {

        // A film rating counts only when it has a Score and film rating is enabled; this flag then
        // suppresses the trailer-vote display in populateRatingSection.
        FilmRating filmRating = mRatingService.getFilmRatingForFilm(mFilm);

        Boolean hasFilmRating = filmRating != null && filmRating.Score != null &&
                mRatingService.isFeatureEnabled(RatedItemType.Film);

        // Restores the overlay without animation, so a recreated screen shows it at once if the
        // memento said it was visible and trailer rating is still enabled.
        if (mRatingsUIVisible && mRatingService.isFeatureEnabled(RatedItemType.Trailer)) {
            mView.showRateTrailerOverlay(false);
        } else {
            mView.hideRateTrailerOverlay(false);
        }

        populateRatingSection(hasFilmRating);

    }

    @Override
    public void onShareClicked() {
        if (mView != null) {
            Context context = mView.getActivityContext();
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            String filmDescription = mFilm.getTitle();
            // The description is the title, plus ", " and the rating when a rating exists; for
            // example title "Up" with rating "PG" gives "Up, PG".
            if (!StringUtils.isEmpty(mFilm.getRating())) {
                filmDescription += ", " + mFilm.getRating();
            }

            // The website URL, when present, is passed into the with-link share string; otherwise
            // the no-link string is used.
            if (!StringUtils.isEmpty(mFilm.getWebsiteUrl())) {
                shareIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_text_with_link, filmDescription,
                        mFilm.getWebsiteUrl()));
            } else {
                shareIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_text_no_link, filmDescription));
            }

            shareIntent.setType("text/plain");
            context.startActivity(shareIntent);
        }
    }

    @Subscribe
    public void onSubmitFilmRatingTaskNotification(SubmitFilmRatingNotification taskNotification) {
        // Success shows a toast and refreshes the user's rating; each of the three failure states
        // shows an alert; progress states change nothing.
        switch (taskNotification.getState().state) {
            case Finished:
                mApplicationController.showToast(R.string.submit_movie_rating_successful);
                populateUserRatingSection();

                break;
            case FailedBadData:
            case FailedServerError:
            case FailedNetworkError:
                mApplicationController.showCroutonAlert(R.string.submit_movie_rating_error);

                break;
            // These states are ignored.
            case Started:
            case Running:
            default:
                break;
        }
    }

    @Subscribe
    public void onSubmitFilmTrailerRatingTaskNotification(SubmitFilmTrailerRatingNotification taskNotification) {
        switch (taskNotification.getState().state) {
            case Finished:
                mApplicationController.showToast(R.string.submit_trailer_rating_successful);
                updateExistingTrailerRatingInView();
                break;
            case FailedBadData:
            case FailedServerError:
            case FailedNetworkError:
                mApplicationController.showCroutonAlert(R.string.submit_trailer_rating_error);
                break;
            // These states are ignored.
            case Started:
            case Running:
            default:
                break;
        }
    }

    @Override
    public void onTrailerFinishedOrPaused() {
        // The automatic prompt after playback appears only if trailer rating is enabled, the
        // overlay isn't already up, and the user has rated neither the trailer nor the film.
        if (mRatingService.isFeatureEnabled(RatedItemType.Trailer) && !mRatingsUIVisible &&
                !mRatingService.haveTrailerRatingForFilm(mFilm) &&
                !mRatingService.haveFilmRatingForFilm(mFilm)) {
            mView.showRateTrailerOverlay(true);
            mRatingsUIVisible = true;
        }
    }

    @Override
    public void onTrailerRatingClicked() {
        // A manual tap skips the feature and prior-rating checks used by the automatic prompt and
        // only avoids re-showing an open overlay.
        if (mRatingsUIVisible == false) {
            mView.showRateTrailerOverlay(true);
            mRatingsUIVisible = true;
        }
    }

    @Override
    public void onTrailerRatingOverlayBackgroundClicked() {
        mView.hideRateTrailerOverlay(false);
        mRatingsUIVisible = false;
    }

    @Override
    public void onUpVoteTrailer() {
        onVoteTrailer(true);
    }

    /**
     * Reads getCustomerRatingStatistics().RatingCount without null checks, so callers must first
     * confirm the statistics and count exist, as populateRatingSection does.
     */
    public void populateAverageMovieRatingSection() {
        mView.setAverageMovieRatingScore(mRatingService.getAverageRatingForFilm(mFilm));
        mView.setAverageRatingScoreMax(Integer.toString(mRatingConstants.getMaxRatingScore()));
        mView.setTotalReviewCount(mFilm.getCustomerRatingStatistics().RatingCount.toString());
        mView.showAverageMovieRating();
    }

    public void populateRatingSection(Boolean hasFilmRating) {

        // The average needs display enabled and statistics with both a score and a non-zero count;
        // for example a RatingCount of 0 hides the average even when AverageScore is set.
        boolean showReviewSection = mRatingService.isAverageFilmRatingDisplayEnabled() &&
                mFilm.getCustomerRatingStatistics() != null &&
                mFilm.getCustomerRatingStatistics().AverageScore != null &&
                mFilm.getCustomerRatingStatistics().RatingCount != null &&
                !mFilm.getCustomerRatingStatistics().RatingCount.equals(0);

        if (showReviewSection) {
            populateAverageMovieRatingSection();
        } else {
            mView.hideAverageMovieRating();
        }

        boolean showMovieRatingButton = mRatingService.isFeatureEnabled(RatedItemType.Film);
        if (showMovieRatingButton) {
            mView.showRateMovieButton();
            populateUserRatingSection();

        } else {
            mView.hideRateMovieButton();
        }

        Boolean trailerRating = mRatingService.getTrailerRatingForFilm(mFilm);
        // The user's trailer vote is shown only while there is no film rating, because a rated
        // film supersedes the trailer vote.
        boolean showTrailerRating = trailerRating != null &&
                mRatingService.isFeatureEnabled(RatedItemType.Trailer)
                && !hasFilmRating;

        if (showTrailerRating) {
            mView.showTrailerRating(trailerRating, true);
        } else {
            mView.hideTrailerRating(false);
        }

        // The outer section is shown, with animation, if any of its three parts is visible, and
        // hidden without animation only when all three are hidden.
        boolean showRatingSection = showReviewSection || showMovieRatingButton || showTrailerRating;
        if (showRatingSection) {
            mView.showRatingSection(true);
        } else {
            mView.hideRatingSection(false);
        }
    }

    public void populateUserRatingSection() {
        // A stored rating hides the trailer vote and, when it has a Score, swaps the prompt for
        // the score out of the maximum; with no stored rating the prompt returns.
        FilmRating userRating = mRatingService.getFilmRatingForFilm(mFilm);
        if (userRating != null) {

            if (mRatingService.haveTrailerRatingForFilm(mFilm)) {
                mView.hideTrailerRating(false);
            }

            if (userRating.Score != null) {
                mView.showUserMovieRatingDetails();
                mView.hideRateMoviePrompt();
                mView.setUserMovieRatingScore(Integer.toString(userRating.Score.intValue()));
                mView.setUserRatingScoreMax(Integer.toString(mRatingConstants.getMaxRatingScore()));
            }
        } else {
            mView.hideUserMovieRatingDetails();
            mView.showRateMoviePrompt();
        }
    }

    @Override
    public void reset() {
        if (mView != null) {
            mView = null;
            mFilm = null;
            mRatingsUIVisible = false;
            bus.unregister(this);
        }
    }

    @Override
    public void setCurrentView(FilmDetailView view) {
        setCurrentView(view, null);
    }

    @Override
    public void setCurrentView(FilmDetailView view, Parcelable parcelable) {
        if (view != null) {
            // Calling reset here keeps the presenter registered on the bus only once and drops the
            // earlier view's film and overlay flag before the new view's state is loaded.
            reset(); // First we must make sure our previous subscription is cancelled.
            mView = view;
            mFilm = mView.getFilm();
            // Restored before bus registration so any event handled after registration sees the
            // restored flag; a null memento leaves the flag false as reset set it.
            setMemento(parcelable);
            bus.register(this);
        }
    }

    @Override
    public void setMemento(Parcelable parcelable) {
        if (parcelable != null) {
            if (parcelable instanceof FilmDetailPresenterMemento) {
                FilmDetailPresenterMemento memento = (FilmDetailPresenterMemento) parcelable;
                mRatingsUIVisible = memento.mRatingsUiVisible;
            } else {
                throw new IllegalArgumentException("Parcelable was not of type FilmDetailPresenterMemento");
            }
        }
    }

    public void updateExistingTrailerRatingInView() {
        // Unlike populateRatingSection, this shows any existing trailer vote without checking the
        // feature flag or a film rating.
        Boolean trailerRating = mRatingService.getTrailerRatingForFilm(mFilm);

        if (trailerRating != null) {
            mView.showTrailerRating(trailerRating, true);
        }
    }

    /**
     * The saved state is a single boolean written to the parcel as one byte, 1 for true and 0 for
     * false.
     */
    static class FilmDetailPresenterMemento implements Parcelable {

        boolean mRatingsUiVisible;

        /**
         * Android builds instances from a parcel through this static CREATOR field, which calls
         * the Parcel constructor.
         */
        public static final Creator<FilmDetailPresenterMemento> CREATOR = new Creator<FilmDetailPresenterMemento>() {
            @Override
            public FilmDetailPresenterMemento createFromParcel(Parcel in) {
                return new FilmDetailPresenterMemento(in);
            }

            @Override
            public FilmDetailPresenterMemento[] newArray(int size) {
                return new FilmDetailPresenterMemento[size];
            }
        };

        public FilmDetailPresenterMemento() {
        }

        FilmDetailPresenterMemento(Parcel in) {
            // Any non-zero byte reads back as true, which matches the 1 or 0 written in
            // writeToParcel.
            mRatingsUiVisible = in.readByte() != 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return "FilmDetailPresenterMemento{" +
                    "mRatingsUiVisible=" + mRatingsUiVisible +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (mRatingsUiVisible ? 1 : 0));
        }
    }
}
