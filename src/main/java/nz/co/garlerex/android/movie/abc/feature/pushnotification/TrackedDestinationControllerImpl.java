/*
 * Routes loyalty message destinations (booking, message, movie, movie list, recognition item, URL)
 * to screens through ApplicationController. When the target is already cached, it is shown and
 * tracked at once. Otherwise its id and the message id are held in fields, a reload or login is
 * started, and a progress dialog is shown. The matching bus notification then finishes the flow,
 * falling back to the message details on failure. getFlowState derives the current wait from those
 * fields, and the subclass's getSource tags every tracking call.
 */
package nz.co.garlerex.android.movie.abc.feature.pushnotification;

import android.util.Patterns;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.appservice.BookingService;
import nz.co.garlerex.android.movie.abc.appservice.FilmService;
import nz.co.garlerex.android.movie.abc.appservice.LoyaltyService;
import nz.co.garlerex.android.movie.abc.appservice.TrackingService;
import nz.co.garlerex.android.movie.abc.dataprovider.UserSessionProvider;
import nz.co.garlerex.android.movie.abc.feature.application.ApplicationController;
import nz.co.garlerex.android.movie.abc.feature.login.LoginCompletedEvent;
import nz.co.garlerex.android.movie.abc.feature.login.LoginState;
import nz.co.garlerex.android.movie.abc.feature.login.LoginStateChangedEvent;
import nz.co.garlerex.android.movie.abc.feature.loyaltymessage.LoyaltyMessageController;
import nz.co.garlerex.android.movie.abc.feature.loyaltyrewards.LoyaltyRewardsController;
import nz.co.garlerex.android.movie.abc.models.Film;
import nz.co.garlerex.android.movie.abc.service.tasks.ServiceTaskManager;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetFilmsNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetMemberTransactionHistoryNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.LoginLoyaltyMemberNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.MovieListLoadNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.PushReceivedNotification;
import nz.co.garlerex.android.movie.abc.ui.utils.FilmCategorizer;

import unnamed.BookingItem;
import com.squareup.otto.Bus;
import unnamed.MessageDetail;
import com.squareup.otto.Subscribe;

public abstract class TrackedDestinationControllerImpl implements TrackedDestinationController {
    /**
     * Set when the login screen is opened because no member was logged in. While it is true,
     * loyalty login notifications are ignored and onLoginComplete resumes the flow instead.
     */
    private boolean mLoginComponentShowing = false;
    /**
     * True from showMovieList until the next MovieListLoadNotification, which reports success or
     * failure for that message.
     */
    private boolean mMovieListLoading = false;
    /**
     * A non-null pending id means a reload is awaited for that destination. mSelectedMessageId
     * carries the originating message for tracking and for the fallback to message details.
     */
    private String mRecognitionId;

    private String mFilmCode;
    private String mSelectedMessageId;
    private String mVistaBookingId;

    private FilmService mFilmService;
    private LoyaltyService mLoyaltyService;
    private BookingService mBookingService;
    private LoyaltyMessageController mLoyaltyMessageController;
    private LoyaltyRewardsController mLoyaltyRewardsController;
    private ServiceTaskManager mServiceTaskManager;
    private ApplicationController mApplicationController;
    private UserSessionProvider mUserSessionProvider;
    private FilmCategorizer mFilmCategorizer;
    private TrackingService mTrackingService;

    public TrackedDestinationControllerImpl(final Bus eventBus,
                                            final FilmService filmService,
                                            final LoyaltyService loyaltyService,
                                            final BookingService bookingService,
                                            final LoyaltyMessageController loyaltyMessageController,
                                            final LoyaltyRewardsController loyaltyRewardsController,
                                            final ServiceTaskManager serviceTaskManager,
                                            final ApplicationController applicationController,
                                            final UserSessionProvider userSessionProvider,
                                            final FilmCategorizer filmCategorizer,
                                            final TrackingService trackingService) {
        this.mFilmService = filmService;
        this.mLoyaltyService = loyaltyService;
        this.mBookingService = bookingService;
        this.mLoyaltyMessageController = loyaltyMessageController;
        this.mLoyaltyRewardsController = loyaltyRewardsController;
        this.mServiceTaskManager = serviceTaskManager;
        this.mApplicationController = applicationController;
        this.mUserSessionProvider = userSessionProvider;
        this.mFilmCategorizer = filmCategorizer;
        this.mTrackingService = trackingService;

        // Registering lets the @Subscribe handlers below receive login, film, movie list and push
        // events.
        eventBus.register(this);
    }

    /**
     * Used when the login screen ends not logged in. mVistaBookingId and mMovieListLoading are
     * left as they are.
     */
    private void clearState() {
        mSelectedMessageId = null;
        mRecognitionId = null;
        mFilmCode = null;
        mLoginComponentShowing = false;
    }

    private void hideLoadingDialog() {
        this.mApplicationController.hideProgressDialog();
    }

    /**
     * Recognition failure tracks the error, clears the id and falls back to the message details
     * with tracking skipped, so the launch is not counted twice. That call may itself start a new
     * reload or login for the message.
     */
    private void onLoyaltyMemberItemsUpdateFailed() {
        if (null != mRecognitionId) {
            trackRecognitionFailed(mRecognitionId, mSelectedMessageId);
            mRecognitionId = null;
            hideLoadingDialog();
            showLoyaltyMessageDetails(mSelectedMessageId, true);
        }
    }

    private void onLoyaltyMemberItemsUpdated() {
        // getFlowState returns UPDATING_RECOGNITIONS whenever mRecognitionId is set, so this runs
        // exactly while a recognition lookup is pending, whatever else is pending.
        if (FlowState.UPDATING_RECOGNITIONS == getFlowState() && null != mRecognitionId) {
            hideLoadingDialog();
            BookingItem member = mLoyaltyService.getLoyaltyMemberItemForId(mRecognitionId);
            if (null != member) {
                showRecognitionDetails(member);
                trackRecognitionSucceeded(mRecognitionId, mSelectedMessageId);
                mSelectedMessageId = null;
            } else {
                trackRecognitionFailed(mRecognitionId, mSelectedMessageId);
                mRecognitionId = null;
                showLoyaltyMessageDetails(mSelectedMessageId, true);
            }
            // Cleared on both branches so the recognition flow ends and getFlowState moves on to
            // lower-priority states.
            mRecognitionId = null;
        }
    }

    private void onLoyaltyMemberMessagesUpdateFailed() {
        // UPDATING_MESSAGES is reported only when no recognition, film or movie list is pending
        // and a message id is set. This keeps a failed login from also ending those other flows as
        // message failures.
        if (FlowState.UPDATING_MESSAGES == getFlowState()) {
            hideLoadingDialog();
            mApplicationController.showCroutonAlert(R.string.loyalty_message_detail_gone_crouton);
            mTrackingService.trackMessageFailed(mSelectedMessageId, getSource());
            mSelectedMessageId = null;
        }
    }

    private void onLoyaltyMemberMessagesUpdated() {
        // After a successful reload, the message is looked up again. If it is still absent, the
        // user sees the same alert as on a failed reload.
        if (FlowState.UPDATING_MESSAGES == getFlowState() && null != mSelectedMessageId) {
            hideLoadingDialog();

            MessageDetail member = mLoyaltyService.getLoyaltyMessageForId(mSelectedMessageId);
            if (null != member) {
                mLoyaltyMessageController.showResponseChooser(member, getSource());
            } else {
                mApplicationController.showCroutonAlert(R.string.loyalty_message_detail_gone_crouton);
                mTrackingService.trackMessageFailed(mSelectedMessageId, getSource());
            }
            mSelectedMessageId = null;
        }
    }

    /**
     * Booking waits are keyed only on mVistaBookingId, which getFlowState does not consider.
     */
    private void onUpdateBookingsFailure() {
        if (null != mVistaBookingId) {
            hideLoadingDialog();
            trackBookingDetailsFailed(mVistaBookingId, mSelectedMessageId);
            showLoyaltyMessageDetails(mSelectedMessageId, true);
            mVistaBookingId = null;
        }
    }

    private void onUpdateBookingsSuccess() {
        if (null != mVistaBookingId) {
            hideLoadingDialog();

            // A reload can succeed without containing the booking, which is then treated as a
            // failure and falls back to the message.
            if (null != mBookingService.getBookingDetailsForId(mVistaBookingId)) {
                trackBookingDetailsSucceeded(mVistaBookingId, mSelectedMessageId);
                mApplicationController.showBookingDetails(mVistaBookingId);
                mSelectedMessageId = null;
            } else {
                trackBookingDetailsFailed(mVistaBookingId, mSelectedMessageId);
                showLoyaltyMessageDetails(mSelectedMessageId, true);
            }
            mVistaBookingId = null;
        }
    }

    /**
     * Clears mFilmCode before falling back, so getFlowState no longer reports a movie wait when
     * showLoyaltyMessageDetails runs.
     */
    private void onUpdateMoviesFailure() {
        if (null != mFilmCode) {
            trackMovieDetailFailed(mFilmCode, mSelectedMessageId);
            mFilmCode = null;
            hideLoadingDialog();
            showLoyaltyMessageDetails(mSelectedMessageId, true);
        }
    }

    private void onUpdateMoviesSuccess() {
        if (null != mFilmCode) {
            hideLoadingDialog();

            // As with bookings, a successful refresh may still lack the film, which is tracked as
            // an error.
            Film film = mFilmService.getFilmForCode(mFilmCode);
            if (null != film) {
                trackMovieDetailSucceeded(mFilmCode, mSelectedMessageId);
                showMovieDetails(film);
                mSelectedMessageId = null;
            } else {
                trackMovieDetailFailed(mFilmCode, mSelectedMessageId);
                mFilmCode = null;
                showLoyaltyMessageDetails(mSelectedMessageId, true);
            }
            mFilmCode = null;
        }
    }

    /**
     * The member id is null when there is no current member. The result arrives as a
     * GetMemberTransactionHistoryNotification.
     */
    private void reloadBookings() {
        String memberId = mLoyaltyService.getCurrentLoyaltyMember() != null ?
            mLoyaltyService.getCurrentLoyaltyMember().MemberId : null;
        mServiceTaskManager.getLatestMemberTransactions(memberId);

        showLoadingDialog(R.string.loyalty_message_loading_bookings);
    }

    /**
     * Requests films for the current session and member. The result arrives as a
     * GetFilmsNotification handled by onNewFilms.
     */
    private void reloadFilmData() {
        String memberId = mLoyaltyService.getCurrentLoyaltyMember() != null ?
            mLoyaltyService.getCurrentLoyaltyMember().MemberId : null;
        mServiceTaskManager.getFilms(mUserSessionProvider.getUserSessionId(), memberId);

        showLoadingDialog(R.string.loyalty_message_loading_movies);
    }

    /**
     * If no reload can be started, the message flow ends at once through the same path as a failed
     * reload.
     */
    private void reloadLoyaltyDetails() {
        if (startReloadingLoyaltyDetails()) {
            showLoadingDialog(R.string.loyalty_message_loading_details);
        } else {
            onLoyaltyMemberMessagesUpdateFailed();
        }
    }

    private void showLoadingDialog(int identifier) {
        mApplicationController.showProgressDialog(identifier);
    }

    /**
     * Shows the movie list before the details. Sessions are offered only when the categorizer says
     * tickets can be bought for the film.
     */
    private void showMovieDetails(Film film) {
        mApplicationController.showMovieList();
        boolean showSessions = mFilmCategorizer.canBuyTicketsForFilm(film);
        mApplicationController.showMovieDetails(film.getID(), showSessions);
    }

    private void showRecognitionDetails(BookingItem member) {
        mApplicationController.showLoyaltyRewardsTopLevel();
        mLoyaltyRewardsController.showRewardDetails(member);
    }

    /**
     * Returns true without a new request when a loyalty login task is already running, since its
     * LoginLoyaltyMemberNotification will complete the flow. Otherwise it returns whether
     * LoyaltyService started a reload.
     */
    private boolean startReloadingLoyaltyDetails() {
        if (mServiceTaskManager.taskIsRunning(LoginLoyaltyMemberNotification.class)) {
            return true;
        } else {
            return mLoyaltyService.reloadLoyaltyDetails();
        }
    }

    /**
     * Each tracking helper passes the message id, the source, a destination kind and the target id
     * (null where there is none).
     */
    private void trackBookingDetailsFailed(String bookingId, String messageId) {
        mTrackingService.trackError(messageId, getSource(), "booking", bookingId);
    }

    private void trackBookingDetailsSucceeded(String bookingId, String messageId) {
        mTrackingService.trackSuccess(messageId, getSource(), "booking", bookingId);
    }

    private void trackLaunchAppSucceeded(String messageId) {
        mTrackingService.trackSuccess(messageId, getSource(), "launch", null);
    }

    private void trackMovieDetailFailed(String filmId, String messageId) {
        mTrackingService.trackError(messageId, getSource(), "movie", filmId);
    }

    private void trackMovieDetailSucceeded(String filmId, String messageId) {
        mTrackingService.trackSuccess(messageId, getSource(), "movie", filmId);
    }

    private void trackMovieListFailed(String messageId) {
        mTrackingService.trackError(messageId, getSource(), "movieList", null);
    }

    private void trackMovieListSucceeded(String messageId) {
        mTrackingService.trackSuccess(messageId, getSource(), "movieList", null);
    }

    private void trackRecognitionFailed(String recognitionId, String messageId) {
        mTrackingService.trackError(messageId, getSource(), "recognition", recognitionId);
    }

    private void trackRecognitionSucceeded(String recognitionId, String messageId) {
        mTrackingService.trackSuccess(messageId, getSource(), "recognition", recognitionId);
    }

    /**
     * Pending ids are checked in a fixed priority. For example, with mFilmCode and
     * mSelectedMessageId both set, the result is UPDATING_MOVIES_FOR_SPECIFIC_MOVIES, so the
     * message callbacks do nothing. With only mSelectedMessageId set, it is UPDATING_MESSAGES.
     */
    public FlowState getFlowState() {
        if (null != mRecognitionId) {
            return FlowState.UPDATING_RECOGNITIONS;
        } else if (null != mFilmCode) {
            return FlowState.UPDATING_MOVIES_FOR_SPECIFIC_MOVIES;
        } else if (mMovieListLoading) {
            return FlowState.UPDATING_MOVIES_FOR_MOVIE_LIST;
        } else if (null != mSelectedMessageId) {
            return FlowState.UPDATING_MESSAGES;
        }
        return FlowState.IDLE;
    }

    /**
     * Supplied by the subclass. It is sent with every tracking event and passed to the response
     * chooser and web page screen.
     */
    protected abstract String getSource();

    /**
     * Finished completes a pending booking lookup and the three failure states fail it. Any other
     * state is ignored.
     */
    public void onGetMemberTransactionHistoryNotification(GetMemberTransactionHistoryNotification notification) {
        switch (notification.getState().state) {
            case Finished:
                onUpdateBookingsSuccess();
                break;
            case FailedNetworkError:
            case FailedBadData:
            case FailedServerError:
                onUpdateBookingsFailure();
                break;
        }
    }

    @Subscribe
    public void onLoginComplete(LoginCompletedEvent event) {
        if (mLoginComponentShowing) {
            onLoyaltyMemberMessagesUpdated();
            onLoyaltyMemberItemsUpdated();
            mLoginComponentShowing = false;
        }
    }

    @Subscribe
    public void onLoginLoyaltyMemberNotification(LoginLoyaltyMemberNotification notification) {
        // While the login screen is showing, results are left to onLoginComplete so the flow is
        // not finished twice.
        if (!mLoginComponentShowing) {
            switch (notification.getState().state) {
                case Finished: {
                    onLoyaltyMemberMessagesUpdated();
                    onLoyaltyMemberItemsUpdated();
                    break;
                }
                case FailedNetworkError:
                case FailedBadData:
                case FailedServerError: {
                    onLoyaltyMemberMessagesUpdateFailed();
                    onLoyaltyMemberItemsUpdateFailed();
                    break;
                }
            }
        }
    }

    @Subscribe
    public void onLoginStateChangedEvent(LoginStateChangedEvent event) {
        // If the user leaves the login screen not logged in, the pending message or recognition is
        // dropped rather than left waiting.
        if (mLoginComponentShowing) {
            if (event.getNewState().equals(LoginState.NOT_LOGGED_IN)) {
                clearState();
            }
        }
    }

    @Subscribe
    public void onMovieListLoadNotification(MovieListLoadNotification notification) {
        // Only the movie list opened by showMovieList is tracked. The flag and the message id are
        // then cleared, so later loads are ignored.
        if (mMovieListLoading) {
            if (notification.success) {
                trackMovieListSucceeded(mSelectedMessageId);
            } else {
                trackMovieListFailed(mSelectedMessageId);
            }
            mMovieListLoading = false;
            mSelectedMessageId = null;
        }
    }

    @Subscribe
    public void onNewFilms(GetFilmsNotification notification) {
        // Finished and the three failure states are routed as for bookings, and other states are
        // ignored.
        switch (notification.getState().state) {
            case Finished:
                onUpdateMoviesSuccess();
                break;
            case FailedNetworkError:
            case FailedBadData:
            case FailedServerError:
                onUpdateMoviesFailure();
                break;
        }
    }

    @Subscribe
    public void onPushReceived(PushReceivedNotification notification) {
        // Refreshes loyalty data on every push, or relies on a running login task. The result is
        // not used, so no dialog is shown.
        startReloadingLoyaltyDetails();
    }

    @Override
    public void showBookingDetails(String vistaBookingId, String loyaltyMessageId) {
        // A cached booking is shown and tracked immediately. Otherwise the ids are stored and
        // onUpdateBookingsSuccess or onUpdateBookingsFailure finishes the flow.
        if (null != mBookingService.getBookingDetailsForId(vistaBookingId)) {
            trackBookingDetailsSucceeded(vistaBookingId, loyaltyMessageId);
            mApplicationController.showBookingDetails(vistaBookingId);
        } else {
            this.mVistaBookingId = vistaBookingId;
            this.mSelectedMessageId = loyaltyMessageId;
            reloadBookings();
        }
    }

    @Override
    public void showLoyaltyMessageDetails(String messageId) {
        showLoyaltyMessageDetails(messageId, false);
    }

    @Override
    public void showLoyaltyMessageDetails(String loyaltyMessageId, boolean skipTracking) {
        // Fallback paths pass true here so only the original launch is tracked.
        if (!skipTracking) {
            trackLaunchAppSucceeded(loyaltyMessageId);
        }

        MessageDetail message = mLoyaltyService.getLoyaltyMessageForId(loyaltyMessageId);
        if (null != message) {
            mLoyaltyMessageController.showResponseChooser(message, getSource());
            // The message was shown directly, so no message wait remains.
            mSelectedMessageId = null;
        } else {
            this.mSelectedMessageId = loyaltyMessageId;
            // A missing message triggers a reload for a logged-in member. Otherwise the login
            // screen is shown, and the stored id is resumed in onLoginComplete.
            if (mLoyaltyService.isMemberLoggedIn()) {
                reloadLoyaltyDetails();
            } else {
                mLoginComponentShowing = true;
                mApplicationController.showLoginTopLevel(0);
            }
        }
    }

    @Override
    public void showMovieDetails(String vistaFilmCode, String loyaltyMessageId) {
        Film film = mFilmService.getFilmForCode(vistaFilmCode);
        if (null != film) {
            trackMovieDetailSucceeded(vistaFilmCode, loyaltyMessageId);
            showMovieDetails(film);
        } else {
            this.mFilmCode = vistaFilmCode;
            this.mSelectedMessageId = loyaltyMessageId;
            reloadFilmData();
        }
    }

    @Override
    public void showMovieList(String loyaltyMessageId) {
        // Nothing is checked up front. Tracking waits for the MovieListLoadNotification that the
        // movie list screen produces.
        this.mSelectedMessageId = loyaltyMessageId;
        this.mMovieListLoading = true;
        mApplicationController.showMovieList();
    }

    @Override
    public void showRecognitionDetails(String VistaRecognitionItemId, String loyaltyMessageId) {
        BookingItem member = mLoyaltyService.getLoyaltyMemberItemForId(VistaRecognitionItemId);
        if (null != member) {
            showRecognitionDetails(member);
            trackRecognitionSucceeded(VistaRecognitionItemId, loyaltyMessageId);
        } else {
            this.mRecognitionId = VistaRecognitionItemId;
            this.mSelectedMessageId = loyaltyMessageId;
            if (mLoyaltyService.isMemberLoggedIn()) {
                // Reloading is attempted only for a logged-in member. If it cannot start, the
                // recognition fails at once and falls back to the message.
                if (startReloadingLoyaltyDetails()) {
                    showLoadingDialog(R.string.loyalty_message_loading_item);
                } else {
                    onLoyaltyMemberItemsUpdateFailed();
                }
            } else {
                mLoginComponentShowing = true;
                mApplicationController.showLoginTopLevel(0);
            }
        }
    }

    @Override
    public void showUrlContent(String url, String loyaltyMessageId) {
        // A null url or one that Patterns.WEB_URL rejects shows an alert and falls back to the
        // message details. It is then tracked as a "url" error carrying the rejected value.
        if (url != null && Patterns.WEB_URL.matcher(url).matches()) {
            mApplicationController.showDestinationWebPage(url, loyaltyMessageId, getSource());
        } else {
            mApplicationController.showCroutonAlert(R.string.loyalty_message_content_url_failed_crouton);
            showLoyaltyMessageDetails(loyaltyMessageId, true);
            mTrackingService.trackError(loyaltyMessageId, getSource(), "url", url);
        }
    }

    /**
     * What the controller is waiting for before it can show a destination.
     */
    public enum FlowState {
        /**
         * Reported when no id is pending and no movie list load is awaited.
         */
        IDLE,
        UPDATING_MESSAGES,
        UPDATING_RECOGNITIONS,
        /**
         * Reported while showMovieList awaits its MovieListLoadNotification and no recognition or
         * film lookup is pending.
         */
        UPDATING_MOVIES_FOR_MOVIE_LIST,
        UPDATING_MOVIES_FOR_SPECIFIC_MOVIES
    }
}
