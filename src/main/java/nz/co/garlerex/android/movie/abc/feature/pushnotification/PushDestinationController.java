/*
 * Feeds bus events into the destination logic of TrackedDestinationControllerImpl for flows that
 * start from a tapped push notification, and identifies them to that logic with the source label
 * "Push". It keeps no state: the constructor hands every dependency to the base class, and each
 * handler delegates to the inherited version. The overrides put the @Subscribe annotation on this
 * concrete class, which is where Otto searches for event handlers when the object is registered.
 */
package nz.co.garlerex.android.movie.abc.feature.pushnotification;

import com.google.inject.Inject;

import nz.co.garlerex.android.movie.abc.appservice.BookingService;
import nz.co.garlerex.android.movie.abc.appservice.FilmService;
import nz.co.garlerex.android.movie.abc.appservice.LoyaltyService;
import nz.co.garlerex.android.movie.abc.appservice.TrackingService;
import nz.co.garlerex.android.movie.abc.dataprovider.UserSessionProvider;
import nz.co.garlerex.android.movie.abc.feature.application.ApplicationController;
import nz.co.garlerex.android.movie.abc.feature.login.LoginCompletedEvent;
import nz.co.garlerex.android.movie.abc.feature.login.LoginStateChangedEvent;
import nz.co.garlerex.android.movie.abc.feature.loyaltymessage.LoyaltyMessageController;
import nz.co.garlerex.android.movie.abc.feature.loyaltyrewards.LoyaltyRewardsController;
import nz.co.garlerex.android.movie.abc.service.tasks.ServiceTaskManager;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetFilmsNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetMemberTransactionHistoryNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.LoginLoyaltyMemberNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.MovieListLoadNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.PushReceivedNotification;
import nz.co.garlerex.android.movie.abc.ui.utils.FilmCategorizer;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

public class PushDestinationController extends TrackedDestinationControllerImpl {

    /**
     * The arguments are forwarded by position and nothing is kept locally, so the parameter order
     * must match the base constructor exactly.
     */
    @Inject
    public PushDestinationController(Bus eventBus, FilmService filmService, LoyaltyService loyaltyService, BookingService bookingService, LoyaltyMessageController loyaltyMessageController, LoyaltyRewardsController loyaltyRewardsController, ServiceTaskManager serviceTaskManager, ApplicationController applicationController, UserSessionProvider userSessionProvider, FilmCategorizer filmCategorizer, TrackingService trackingService) {
        super(eventBus, filmService, loyaltyService, bookingService, loyaltyMessageController, loyaltyRewardsController, serviceTaskManager, applicationController, userSessionProvider, filmCategorizer, trackingService);
    }

    /**
     * Marks this controller's work as push-driven. MessageDestinationController uses "Message" for
     * the same hook, so the two share behaviour and differ only here.
     */
    @Override
    protected String getSource() {
        return "Push";
    }

    @Override
    @Subscribe
    public void onGetMemberTransactionHistoryNotification(GetMemberTransactionHistoryNotification notification) {
        super.onGetMemberTransactionHistoryNotification(notification);
    }

    /**
     * Both login events are forwarded unchanged. A handler that lost its annotation here would
     * never be called by the bus.
     */
    @Override
    @Subscribe
    public void onLoginComplete(LoginCompletedEvent loginCompletedEvent) {
        super.onLoginComplete(loginCompletedEvent);
    }

    @Override
    @Subscribe
    public void onLoginLoyaltyMemberNotification(LoginLoyaltyMemberNotification loginLoyaltyMemberNotification) {
        super.onLoginLoyaltyMemberNotification(loginLoyaltyMemberNotification);
    }

    @Override
    @Subscribe
    public void onLoginStateChangedEvent(LoginStateChangedEvent loginStateChangedEvent) {
        super.onLoginStateChangedEvent(loginStateChangedEvent);
    }

    /**
     * Movie list load results reach the base logic only through this re-annotated override.
     */
    @Override
    @Subscribe
    public void onMovieListLoadNotification(MovieListLoadNotification movieListLoadNotification) {
        super.onMovieListLoadNotification(movieListLoadNotification);
    }

    @Override
    @Subscribe
    public void onNewFilms(GetFilmsNotification getFilmsNotification) {
        super.onNewFilms(getFilmsNotification);
    }

    /**
     * Fires after PushIntentService has added the incoming message to PendingNotificationStorage
     * and refreshed the notification, so storage already holds the message when the base class
     * runs.
     */
    @Override
    @Subscribe
    public void onPushReceived(PushReceivedNotification pushReceivedNotification) {
        super.onPushReceived(pushReceivedNotification);
    }
}
