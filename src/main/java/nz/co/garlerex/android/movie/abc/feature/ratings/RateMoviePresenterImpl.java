/*
 * Runs a rating screen where a user scores and comments on a film and, when a booking exists, on
 * the cinema experience and food. A non-rotating setView call clears earlier state and resolves
 * the booking and film. It then registers this object on the Otto bus, sets which fields are
 * visible and asks the data service to fetch the film rating. Bus notifications then drive
 * loading: the film fetch, an experience fetch when there is a booking, and finally
 * onRatingFetched, which copies the stored ratings into the local fields and the view. User edits
 * update those fields and the Done button, and Done submits only the categories that changed. The
 * submit notification closes the screen, and reset unregisters from the bus and clears the state.
 */
package nz.co.garlerex.android.movie.abc.feature.ratings;

import com.google.inject.Inject;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.appservice.BookingService;
import nz.co.garlerex.android.movie.abc.appservice.FilmService;
import nz.co.garlerex.android.movie.abc.feature.application.ApplicationController;
import nz.co.garlerex.android.movie.abc.feature.ratings.experience.ExperienceRatingIdentifierUtils;
import nz.co.garlerex.android.movie.abc.models.Booking;
import nz.co.garlerex.android.movie.abc.models.Film;
import nz.co.garlerex.android.movie.abc.service.tasks.SubmitExperienceRatingNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetExperienceRatingsNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.RetrieveRatingsNotification;

import unnamed.CinemaRating;
import com.squareup.otto.Bus;
import unnamed.FilmRating;
import unnamed.RatedItemType;
import unnamed.StringUtils;
import com.squareup.otto.Subscribe;

/**
 * One instance can outlive a view: setView with isRotating attaches a new view but keeps the
 * edits, the baselines and the bus registration.
 */
public class RateMoviePresenterImpl implements RateMoviePresenter {

    private RatingDataService mRatingDataService;
    private RatingSettingsService mRatingSettingsService;
    private RatingConstants mRatingConstants;
    private BookingService mBookingService;
    private FilmService mFilmService;
    private ApplicationController mApplicationController;
    private Bus mBus;
    private UserRatingView mUserRatingView;
    /**
     * mBooking stays null when there is no booking id or the booking service returns nothing; that
     * null is what isMoviesOnly tests.
     */
    private String mBookingId;
    private String mFilmId;
    private Booking mBooking;
    private Film mFilm;
    /**
     * A null score means no score has been chosen, as opposed to a zero score.
     */
    private Integer mMovieScore;
    private String mMovieComment;
    private Integer mExperienceScore;
    private String mExperienceComment;
    private Integer mFoodScore;
    private String mFoodComment;
    /**
     * When true, onBackPressed skips the discard dialog and resets straight away.
     */
    private boolean mForceClose;

    /**
     * Ratings as last loaded from the data service, or null when none exist. They are the
     * baselines for the *HasChanged checks.
     */
    private FilmRating mExistingFilmRating;
    private CinemaRating mExistingExperienceRating;
    private CinemaRating mExistingFoodRating;

    @Inject
    public RateMoviePresenterImpl(RatingDataService ratingDataService,
                                  RatingSettingsService ratingSettingsService,
                                  RatingConstants ratingConstants,
                                  BookingService bookingService,
                                  FilmService filmService,
                                  ApplicationController applicationController,
                                  Bus eventBus) {

        // The view is not known yet; it arrives later through setView.
        mRatingDataService = ratingDataService;
        mRatingSettingsService = ratingSettingsService;
        mRatingConstants = ratingConstants;
        mBookingService = bookingService;
        mFilmService = filmService;
        mApplicationController = applicationController;
        mBus = eventBus;
    }

    /**
     * Does nothing; loading starts from setView instead.
     */
    @Override
    public void onResume() {

    }

    /**
     * Pushes the local state into the view. A comment is written only when it is non-empty, so a
     * null local comment leaves the field's text unchanged. Score text is "score/max", for example
     * score 7 with max 10 gives "7/10". A null score clears the text but leaves the score bar
     * untouched.
     */
    private void bindLocalScoreAndCommentToView() {

        if (!StringUtils.isEmpty(mMovieComment)) {

            mUserRatingView.setMovieComment(mMovieComment);
        }

        if (mMovieScore != null) {

            mUserRatingView.setMovieScore(mMovieScore);

            mUserRatingView.setCurrentMovieScoreText(String.format("%d/%d",
                    mMovieScore,
                    mRatingConstants.getMaxRatingScore()));
        } else {

            mUserRatingView.setCurrentMovieScoreText("");
        }

        if (!StringUtils.isEmpty(mExperienceComment)) {

            mUserRatingView.setExperienceComment(mExperienceComment);
        }

        if (mExperienceScore != null) {

            mUserRatingView.setExperienceScore(mExperienceScore);

            mUserRatingView.setCurrentExperienceScoreText(String.format("%d/%d",
                    mExperienceScore,
                    mRatingConstants.getMaxRatingScore()));
        } else {

            mUserRatingView.setCurrentExperienceScoreText("");
        }

        if (!StringUtils.isEmpty(mFoodComment)) {

            mUserRatingView.setFoodComment(mFoodComment);
        }

        if (mFoodScore != null) {

            mUserRatingView.setFoodScore(mFoodScore);

            mUserRatingView.setCurrentFoodScoreText(String.format("%d/%d",
                    mFoodScore,
                    mRatingConstants.getMaxRatingScore()));
        } else {

            mUserRatingView.setCurrentFoodScoreText("");
        }
    }

    private boolean currentRatingIsValid() {

        boolean isValid = false;

        /*
         *  Criteria for validity:
         *
         *  1) If we're only showing the movie fields, they must return true.
         *  2) If we're showing all fields, then at least one must return true.
         */

        if (isMoviesOnly()) {

            // The score takes priority. With both score and comment enabled, a comment alone does
            // not make a movies-only rating valid.
            if (mRatingSettingsService.isRatingScoreEnabled(RatedItemType.Film)) {

                isValid = mMovieScore != null;
            } else if (mRatingSettingsService.isRatingCommentEnabled(RatedItemType.Film)) {

                isValid = !StringUtils.isEmpty(mMovieComment);
            } else {

                // Neither film input is enabled, so there is nothing to require.
                isValid = true;
            }
        } else {

            // In full mode, any enabled field with content is enough, for example only a food
            // score of 3 with every comment empty.
            if (mRatingSettingsService.isRatingCommentEnabled(RatedItemType.Film) && !StringUtils.isEmpty(mMovieComment)) {

                isValid = true;
            } else if (mRatingSettingsService.isRatingScoreEnabled(RatedItemType.Film) && mMovieScore != null) {

                isValid = true;
            } else if (mRatingSettingsService.isRatingCommentEnabled(RatedItemType.Food) && !StringUtils.isEmpty(mFoodComment)) {

                isValid = true;
            } else if (mRatingSettingsService.isRatingScoreEnabled(RatedItemType.Food) && mFoodScore != null) {

                isValid = true;
            } else if (mRatingSettingsService.isRatingCommentEnabled(RatedItemType.Experience) && !StringUtils.isEmpty(mExperienceComment)) {

                isValid = true;
            } else if (mRatingSettingsService.isRatingScoreEnabled(RatedItemType.Experience) && mExperienceScore != null) {

                isValid = true;
            }
        }

        return isValid;
    }

    /**
     * With a baseline, this rebuilds the local rating and compares it using CinemaRating.equals.
     * Without one, any non-empty comment or non-null score counts as a change.
     */
    private boolean experienceRatingHasChanged() {

        boolean ratingChanged = true;

        if (mExistingExperienceRating != null) {

            CinemaRating refreshedRating = getLocalExperienceRating();

            ratingChanged = !refreshedRating.equals(mExistingExperienceRating);
        } else {

            ratingChanged = !StringUtils.isEmpty(mExperienceComment) || mExperienceScore != null;
        }

        return ratingChanged;
    }

    private void finish() {

        // The view must be finished before reset nulls mUserRatingView. Because the view is still
        // non-null at this point, reset also unregisters from the bus.
        mUserRatingView.finish();
        reset();
    }

    private boolean foodRatingHasChanged() {

        boolean ratingChanged = true;

        if (mExistingFoodRating != null) {

            CinemaRating refreshedRating = getLocalFoodRating();

            ratingChanged = !refreshedRating.equals(mExistingFoodRating);
        } else {

            ratingChanged = !StringUtils.isEmpty(mFoodComment) || mFoodScore != null;
        }

        return ratingChanged;
    }

    private Booking getBooking() {

        // A null id returns null without calling the service.
        return mBookingId == null ? null : mBookingService.getBookingDetailsForId(mBookingId);
    }

    private Film getFilm() {

        return mFilmId == null ? null : mFilmService.getFilmForId(mFilmId);
    }

    /**
     * Needs mBooking with at least one session. The loyalty code and transaction number go through
     * Integer.valueOf, so a non-numeric value throws NumberFormatException.
     */
    private CinemaRating getLocalExperienceRating() {

        final CinemaRating rating = new CinemaRating(
                Integer.valueOf(mBooking.getCinema().getLoyaltyCode()),
                Integer.valueOf(mBooking.vistaTransNumber),
                mExperienceComment,
                mExperienceScore,
                mBooking.sessions.get(0).getShowtime(),
                RatedItemType.Experience);

        return rating;
    }

    /**
     * Needs mFilm, which a completed non-rotating setView guarantees because it throws when the
     * film is missing.
     */
    private FilmRating getLocalFilmRating() {

        final FilmRating rating = new FilmRating(mFilm.getFilmIdentifier(), mMovieScore, mMovieComment);
        return rating;
    }

    private CinemaRating getLocalFoodRating() {

        final CinemaRating rating = new CinemaRating(
                Integer.valueOf(mBooking.getCinema().getLoyaltyCode()),
                Integer.valueOf(mBooking.vistaTransNumber),
                mFoodComment,
                mFoodScore,
                mBooking.sessions.get(0).getShowtime(),
                RatedItemType.Food);

        return rating;
    }

    /**
     * Film fields follow the settings alone. Experience and food fields also depend on a booking:
     * in movies-only mode all four are hidden whatever the settings say.
     */
    private void hideOrShowViews() {

        if (mRatingSettingsService.isRatingCommentEnabled(RatedItemType.Film)) {

            mUserRatingView.showMovieCommentsField();
        } else {

            mUserRatingView.hideMovieCommentsField();
        }

        if (mRatingSettingsService.isRatingScoreEnabled(RatedItemType.Film)) {

            mUserRatingView.showMovieScoreBar();
        } else {

            mUserRatingView.hideMovieScoreBar();
        }

        if (isMoviesOnly()) {

            mUserRatingView.hideExperienceCommentsField();
            mUserRatingView.hideExperienceScoreBar();

            mUserRatingView.hideFoodCommentsField();
            mUserRatingView.hideFoodScoreBar();
        } else {

            if (mRatingSettingsService.isRatingCommentEnabled(RatedItemType.Experience)) {

                mUserRatingView.showExperienceCommentsField();
            } else {

                mUserRatingView.hideExperienceCommentsField();
            }

            if (mRatingSettingsService.isRatingScoreEnabled(RatedItemType.Experience)) {

                mUserRatingView.showExperienceScoreBar();
            } else {

                mUserRatingView.hideExperienceScoreBar();
            }

            if (mRatingSettingsService.isRatingCommentEnabled(RatedItemType.Food)) {

                mUserRatingView.showFoodCommentsField();
            } else {

                mUserRatingView.hideFoodCommentsField();
            }

            if (mRatingSettingsService.isRatingScoreEnabled(RatedItemType.Food)) {

                mUserRatingView.showFoodScoreBar();
            } else {

                mUserRatingView.hideFoodScoreBar();
            }
        }
    }

    /**
     * True when no booking was resolved, whether the id was null or the lookup found nothing.
     */
    private boolean isMoviesOnly() {

        return mBooking == null;
    }

    /**
     * Same rule as the experience check: compare against the baseline when one exists, otherwise
     * treat any content as a change.
     */
    private boolean movieRatingHasChanged() {

        boolean ratingChanged = true;

        if (mExistingFilmRating != null) {

            FilmRating refreshedRating = getLocalFilmRating();

            ratingChanged = !refreshedRating.equals(mExistingFilmRating);
        } else {

            ratingChanged = !StringUtils.isEmpty(mMovieComment) || mMovieScore != null;
        }

        return ratingChanged;
    }

    /**
     * Only starts the fetch. The outcome comes back as a RetrieveRatingsNotification.
     */
    private void retrieveRatingsAsync() {
        mRatingDataService.fetchFilmRating(mFilm);
    }

    /**
     * Experience and food are checked only when there is a booking. Short-circuiting means they
     * are skipped once the movie rating has changed.
     */
    private boolean shouldShowConfirmExitDialog() {

        return movieRatingHasChanged()
                || (!isMoviesOnly()
                    && (experienceRatingHasChanged()
                        || foodRatingHasChanged()));
    }

    private void updateDoneButtonStatus() {

        mUserRatingView.setDoneButtonEnabled(currentRatingIsValid());
    }

    /**
     * Only categories with a baseline are overwritten. The others keep their current local values,
     * which reset has nulled on a fresh start.
     */
    private void updateLocalScoreAndCommentFromExisting() {

        if (mExistingFilmRating != null) {

            mMovieComment = mExistingFilmRating.Comment;
            mMovieScore = mExistingFilmRating.Score;
        }

        if (mExistingExperienceRating != null) {

            mExperienceComment = mExistingExperienceRating.Comment;
            mExperienceScore = mExistingExperienceRating.Score;
        }

        if (mExistingFoodRating != null) {

            mFoodComment = mExistingFoodRating.Comment;
            mFoodScore = mExistingFoodRating.Score;
        }
    }

    /**
     * Returns true only when the discard dialog is shown. Otherwise all state is reset and false
     * is returned.
     */
    @Override
    public boolean onBackPressed() {

        boolean showingDialog;

        if (mForceClose == false && shouldShowConfirmExitDialog()) {

            mUserRatingView.showConfirmDiscardDialog();
            showingDialog = true;
        } else {

            reset();
            showingDialog = false;
        }

        return showingDialog;
    }

    @Override
    public void onDialogCancelClicked() {

    }

    /**
     * Sets the flag so the close is not blocked, then closes and resets.
     */
    @Override
    public void onDialogDiscardClicked() {

        mForceClose = true;
        finish();
    }

    /**
     * An invalid rating shows an alert instead of submitting, and the screen stays open.
     */
    @Override
    public void onDialogSaveClicked() {

        if (currentRatingIsValid()) {

            onDonePressed();
        } else {

            mApplicationController.showCroutonAlert(R.string.rating_error_empty_rating_message);
        }
    }

    /**
     * Sends only the categories that changed and passes null for the rest; in movies-only mode
     * experience and food are always null. For example, an existing film rating of 8 changed to 9
     * sends the film rating, plus experience or food only if they differ from their baselines. The
     * screen then closes when the submit notification reports success or failure. With no change
     * at all, the screen closes at once.
     */
    @Override
    public void onDonePressed() {

        if (movieRatingHasChanged() || experienceRatingHasChanged() || foodRatingHasChanged()) {

            // Each *HasChanged check runs again here for its own argument, using the same local
            // state as the condition above.
            mRatingDataService.submitExperienceRating(
                    movieRatingHasChanged() ? getLocalFilmRating() : null,
                    (!isMoviesOnly() && experienceRatingHasChanged()) ? getLocalExperienceRating() : null,
                    (!isMoviesOnly() && foodRatingHasChanged()) ? getLocalFoodRating() : null);
        } else {

            finish();
        }

        mForceClose = true;
    }

    @Override
    public void onExperienceCommentChanged(String experienceComment) {

        // Comment changes do not rebind the view, since the view already holds the text it
        // reported.
        mExperienceComment = experienceComment;
        updateDoneButtonStatus();
    }

    @Override
    public void onExperienceScoreChanged(Integer experienceScore) {

        mExperienceScore = experienceScore;
        // Score changes rebind so the "score/max" text follows the new value.
        bindLocalScoreAndCommentToView();
        updateDoneButtonStatus();
    }

    @Override
    public void onFoodCommentChanged(String foodComment) {

        mFoodComment = foodComment;
        updateDoneButtonStatus();
    }

    @Override
    public void onFoodScoreChanged(Integer foodScore) {

        mFoodScore = foodScore;
        bindLocalScoreAndCommentToView();
        updateDoneButtonStatus();
    }

    /**
     * Second loading stage, reached only in booking mode after the film fetch finishes. States
     * other than Finished and the failures are ignored, so the loading indicator from the first
     * stage stays up.
     */
    @Subscribe
    public void onGetExperienceRatings(GetExperienceRatingsNotification notification) {

        switch (notification.getState().state) {

            case Finished:

                mUserRatingView.hideLoading();
                onRatingFetched();

                break;

            case FailedServerError:
            case FailedNetworkError:
            case FailedBadData:

                mApplicationController.showCroutonAlert(R.string.rating_error_ratings_retrieval);
                // A failed load closes the screen rather than letting the user rate without a
                // baseline.
                finish();

                break;
        }
    }

    @Override
    public void onMovieCommentChanged(String movieComment) {

        mMovieComment = movieComment;
        updateDoneButtonStatus();
    }

    @Override
    public void onMovieScoreChanged(Integer movieScore) {

        mMovieScore = movieScore;
        bindLocalScoreAndCommentToView();
        updateDoneButtonStatus();
    }

    /**
     * Reads the already fetched ratings from the data service. Any exception from the food or
     * experience lookup, such as NoDataAvailableException, counts as no baseline. Then it copies
     * the baselines into the local fields, binds them and refreshes the Done button.
     */
    public void onRatingFetched() {

        mExistingFilmRating = mRatingDataService.getFilmRatingForFilm(mFilm);

        if (mBooking != null) {

            try {
                mExistingFoodRating = mRatingDataService.getFoodRatingForBooking(mBooking);
            } catch (Exception e) {
                mExistingFoodRating = null;
            }

            try {
                mExistingExperienceRating = mRatingDataService.getExperienceRatingForBooking(mBooking);
            } catch (Exception e) {
                mExistingExperienceRating = null;
            }
        }

        updateLocalScoreAndCommentFromExisting();
        bindLocalScoreAndCommentToView();
        updateDoneButtonStatus();
    }

    /**
     * First loading stage. In movies-only mode, Finished completes loading directly. Otherwise it
     * chains to the experience fetch, whose result arrives through onGetExperienceRatings.
     */
    @Subscribe
    public void onRetrieveRatings(RetrieveRatingsNotification notification) {

        switch (notification.getState().state) {

            case Started:

                mUserRatingView.showLoading();

                break;

            case Finished:

                if (isMoviesOnly()) {

                    mUserRatingView.hideLoading();
                    onRatingFetched();
                } else {

                    // If the booking cannot be converted for the experience fetch, the screen
                    // shows an alert and closes.
                    try {
                        mRatingDataService.fetchExperienceRatingsForBooking(mBooking);
                    } catch (ExperienceRatingIdentifierUtils.BookingConversionException e) {

                        mApplicationController.showCroutonAlert(R.string.rating_error_ratings_retrieval);
                        finish();
                    }
                }

                break;

            case FailedServerError:
            case FailedNetworkError:
            case FailedBadData:

                mApplicationController.showCroutonAlert(R.string.rating_error_ratings_retrieval);
                finish();

                break;
        }
    }

    /**
     * Success and failure both hide progress and close the screen. finish then resets, so unsent
     * edits are dropped on failure too.
     */
    @Subscribe
    public void onSubmitExperienceRating(SubmitExperienceRatingNotification notification) {

        switch (notification.getState().state) {

            case Started:

                mUserRatingView.showProgress();

                break;

            case Finished:

                mApplicationController.showToast(R.string.rating_success_completed_message);
                mUserRatingView.hideProgress();
                finish();

                break;

            case FailedServerError:
            case FailedNetworkError:
            case FailedBadData:

                mUserRatingView.hideProgress();
                mApplicationController.showCroutonAlert(R.string.rating_error_ratings_submission);
                finish();

                break;
        }
    }

    /**
     * Unregisters only when a view is attached, because registration happens in setView after a
     * view is set. The booking and film ids and objects are not cleared; the next non-rotating
     * setView overwrites them.
     */
    @Override
    public void reset() {

        if (mUserRatingView != null) {

            mBus.unregister(this);
        }

        mUserRatingView = null;
        mMovieScore = null;
        mMovieComment = null;
        mFoodScore = null;
        mFoodComment = null;
        mExperienceScore = null;
        mExperienceComment = null;
        mForceClose = false;

        mExistingFilmRating = null;
        mExistingFoodRating = null;
        mExistingExperienceRating = null;
    }

    @Override
    public void setView(UserRatingView userRatingView,
                        String bookingId,
                        String filmId,
                        boolean isRotating) {

        // On rotation, nothing is refetched or re-registered. The new view just gets visibility
        // and the kept local values.
        if (isRotating) {

            mUserRatingView = userRatingView;
            hideOrShowViews();
            bindLocalScoreAndCommentToView();
        } else {

            reset();

            mUserRatingView = userRatingView;
            mBookingId = bookingId;
            mBooking = getBooking();

            if (mBooking != null) {

                // When a booking exists, its first session's film is used and the filmId argument
                // is ignored.
                mFilmId = mBooking.sessions.get(0).getFilmId();
            } else {

                mFilmId = filmId;
            }

            mFilm = getFilm();

            mUserRatingView.setFilmIdForFilmDetail(mFilmId);

            // Registration comes before the fetch so that notifications raised by
            // retrieveRatingsAsync reach this object.
            mBus.register(this);

            // A film is required in both modes. Without one, this throws IllegalArgumentException
            // before any fields are set up.
            if (mFilm == null)
                throw new IllegalArgumentException("Ids are null or do not exist");

            hideOrShowViews();

            mUserRatingView.setMaxCommentLength(mRatingConstants.getMaxRatingCommentLength());

            // Loading continues asynchronously in onRetrieveRatings.
            retrieveRatingsAsync();
        }
    }
}
