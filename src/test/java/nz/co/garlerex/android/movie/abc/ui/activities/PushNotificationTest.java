/*
 * Pushes messages into the app under Robolectric and follows each one to the notification it posts
 * and the page a tap on it opens. launch must run first: it starts MainActivity and waits until
 * PushService has a registration id. push broadcasts a message, checks that the broadcast started
 * PushIntentService, then runs that service by hand and drains the main looper, so the
 * notification can be read as soon as it returns. tap replays the notification's saved intent
 * through onNewIntent. The page checks poll the fragment in R.id.content_frame, because sign-in,
 * reloads and tracking run in the background.
 */
package nz.co.garlerex.android.movie.abc.ui.activities;

import static nz.co.garlerex.android.movie.abc.TestApp.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.StartApp;
import nz.co.garlerex.android.movie.abc.TestApp;
import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.appservice.TrackingService;
import nz.co.garlerex.android.movie.abc.db.loyalty.LoyaltyMemberStorage;
import nz.co.garlerex.android.movie.abc.db.loyalty.MemberActivityStorage;
import nz.co.garlerex.android.movie.abc.dependencyinjection.Injection;
import nz.co.garlerex.android.movie.abc.eventbus.events.NetworkStateChangeEvent.NetworkState;
import nz.co.garlerex.android.movie.abc.feature.loyaltymessage.chooser.NoneLoyaltyMessageChooserFragment;
import nz.co.garlerex.android.movie.abc.feature.loyaltyrewards.LoyaltyRewardDetailsFragment;
import nz.co.garlerex.android.movie.abc.feature.pushnotification.PendingNotificationStorage;
import nz.co.garlerex.android.movie.abc.feature.pushnotification.PushIntentService;
import nz.co.garlerex.android.movie.abc.feature.pushnotification.PushService;
import nz.co.garlerex.android.movie.abc.service.tasks.ServiceTaskManager;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.LoginLoyaltyMemberNotification;
import nz.co.garlerex.android.movie.abc.ui.fragments.content.FilmInfoContentFragment;
import nz.co.garlerex.android.movie.abc.ui.fragments.content.LoyaltyLoginContentFragment;

/**
 * Push messages received through the push stand-in's broadcast, the notification
 * they make, and the pages that it opens, with the app started against the cinema server's
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    /**
     * Runs once before all tests of the class, so whatever StartApp.serve prepares is shared by
     * every test here.
     */
    @BeforeClass
    public static void serve() throws Exception {
        StartApp.serve();
    }

    @After
    public void finish() throws Exception {
        // Removes any member a test signed in. It then advances the main looper by two seconds of
        // scheduled time so delayed work runs before TestApp.finish.
        LoyaltyMemberStorage storage = Injection.getInjector().getInstance(LoyaltyMemberStorage.class);
        storage.removeLoyaltyMember();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestApp.finish();
    }

    /**
     * Set by launch(). tap and waitForPage read it, so each test calls launch before using them.
     */
    private MainActivity activity;
    private final Application app = RuntimeEnvironment.getApplication();

    private void launch() throws Exception {
        activity = (MainActivity) StartApp.launch();
        // The check below calls isEmpty on the id directly, so this relies on getRegistrationId
        // returning a string rather than null.
        final PushService push = Injection.getInjector().getInstance(PushService.class);
        StartApp.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !push.getRegistrationId().isEmpty();  // registered in the background at start
            }
        });
    }

    /** A push message as the push service hands it to the app: its broadcast, then its service. */
    private void push(String body, String messageId, String action, String actionArgument) {
        // Addressed by category to this app's package. The payload travels in the extras body,
        // msgid, action and actionarg, and null values are still put, which the tests use for
        // messages without an id or action.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("body", body).putExtra("msgid", messageId).putExtra("action", action).putExtra("actionarg", actionArgument);
        // The receiver answers the broadcast by starting PushIntentService, and Robolectric
        // records that start instead of running it.
        app.sendOrderedBroadcast(message, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The recorded start is taken and checked to target PushIntentService before the service
        // is run by hand.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(PushIntentService.class.getName(), service.getComponent().getClassName());
        // Runs the service's intent handling synchronously on this thread. The idle that follows
        // runs whatever it posted to the main looper, such as the notification update.
        Robolectric.buildIntentService(PushIntentService.class, service).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification notification() {
        // Reads the notification with id 1. The tests expect a later push to replace this one
        // notification rather than add another.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    /** Taps the notification, which brings the app to the front with its intent. */
    private void tap(Notification notification) {
        // Robolectric's PendingIntent shadow keeps the wrapped intent. Passing it to onNewIntent
        // takes the place of the system delivering it to the running activity.
        activity.onNewIntent(shadowOf(notification.contentIntent).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitForPage(final Class<? extends Fragment> expected) throws Exception {
        StartApp.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
                // Polls rather than asserting once, because the page after a tap may appear only
                // after background loading or sign-in. An empty frame counts as not there yet.
                return page != null && page.getClass() == expected;
            }
        });
    }

    @Test
    public void pushMessagesMakeOneNotificationThatTheAppClearsWhenItIsOpened() throws Exception {
        launch();

        push("Now showing: The Long Harbour", "9003", "movie", "F1001");
        Notification one = notification();
        assertEquals("Now showing: The Long Harbour", one.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent opens = shadowOf(one.contentIntent).getSavedIntent();
        // A movie action opens that film's info page, with the film code F1001 carried in
        // EXTRA_MOVIE_ID.
        assertEquals(MainActivity.ACTION_SHOW_MOVIE_INFO, opens.getAction());
        assertEquals("F1001", opens.getStringExtra(MainActivity.EXTRA_MOVIE_ID));

        push("Your points are waiting", "9004", "recognition", "501");
        Notification both = notification();
        String text = both.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        // With two messages pending, the notification becomes a summary. Its first line is
        // notification_bulk_body formatted with the count 2, followed by both message texts, and a
        // tap opens the message list instead of one item.
        assertTrue(text, text.startsWith(String.format(app.getString(R.string.notification_bulk_body), 2) + "\n"));
        assertTrue(text, text.contains("Now showing: The Long Harbour") && text.contains("Your points are waiting"));
        assertEquals(MainActivity.ACTION_SHOW_MESSAGES, shadowOf(both.contentIntent).getSavedIntent().getAction());

        // one without a message id is not kept, so the notification stays as it was
        push("No id", null, "url", "https://www.example.com/");
        // Still 2 pending messages, because the id-less push was dropped.
        assertEquals(2, Injection.getInjector().getInstance(PendingNotificationStorage.class).getAll().size());

        tap(both);
        // Opening the app from the notification empties the pending store, and getAll then returns
        // null rather than an empty list.
        assertNull(Injection.getInjector().getInstance(PendingNotificationStorage.class).getAll());
    }

    @Test
    public void aPushedLinkOpensInTheAppsWebPageAndAPushedMessageAsksForTheSignInFirst() throws Exception {
        launch();

        push("Our new offer", "9005", "url", "https://www.example.com/offer");
        tap(notification());
        // A url action does not open in place: the tap starts DestinationWebPageActivity, passing
        // the link under URL_KEY.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(DestinationWebPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://www.example.com/offer", page.getStringExtra(DestinationWebPageActivity.URL_KEY));

        // a message with no action opens the message itself, which belongs to a member
        push("Welcome back", "9001", null, null);
        assertEquals(MainActivity.ACTION_SHOW_MESSAGE_INFO, shadowOf(notification().contentIntent).getSavedIntent().getAction());
        tap(notification());
        // Without a signed-in member the tap shows the login page first. After signing in, the app
        // goes on to the message itself.
        waitForPage(LoyaltyLoginContentFragment.class);
        TestApp.signIn(activity, "alice", "popcorn1");
        waitForPage(NoneLoyaltyMessageChooserFragment.class);
        assertTrue(StartApp.texts(activity.getWindow().getDecorView()).containsAll(
                Arrays.asList("Welcome back", "Your Gold level is active.")));
    }

    @Test
    public void aPushedFilmOpensItsPageAndAPushedRewardOpensItsDetailsOnceSignedIn() throws Exception {
        launch();

        push("Now showing: The Long Harbour", "9003", "movie", "F1001");  // by the film's code
        tap(notification());
        waitForPage(FilmInfoContentFragment.class);
        assertTrue(StartApp.texts(activity.getWindow().getDecorView()).contains("The Long Harbour"));

        // A recognition action carries the reward number 501. Its details page is reached only
        // after sign-in.
        push("Your points are waiting", "9004", "recognition", "501");
        tap(notification());
        waitForPage(LoyaltyLoginContentFragment.class);
        TestApp.signIn(activity, "alice", "popcorn1");
        waitForPage(LoyaltyRewardDetailsFragment.class);
        assertTrue(StartApp.texts(activity.getWindow().getDecorView()).contains("Member Reward ticket"));
    }

    @Test
    public void aPushedBookingThatTheReloadDoesNotFindFallsBackToItsMessage() throws Exception {
        launch();  // the first start shows the login page
        TestApp.signIn(activity, "alice", "popcorn1");
        // Waits until the login is stored, so the push below arrives for a signed-in member.
        StartApp.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Injection.getInjector().getInstance(LoyaltyMemberStorage.class).isMemberLoggedIn();
            }
        });

        // The booking argument names no booking on the server. The test expects the tap to fall
        // back to the message chooser.
        push("Your booking", "9001", "booking", "NO-SUCH-BOOKING");
        final ServiceTaskManager tasks = Injection.getInjector().getInstance(ServiceTaskManager.class);
        // Taps only after the LoginLoyaltyMemberNotification task that the push started has
        // stopped, so the page reflects the reloaded data instead of racing with it.
        StartApp.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !tasks.taskIsRunning(LoginLoyaltyMemberNotification.class);  // the reload that a push starts
            }
        });
        tap(notification());

        waitForPage(NoneLoyaltyMessageChooserFragment.class);
    }

    @Test
    public void trackingThatFailsForTheNetworkIsKeptForTheNextRetry() throws Exception {
        launch();
        final MemberActivityStorage failed = Injection.getInjector().getInstance(MemberActivityStorage.class);
        // Port 1 on localhost is expected to refuse connections, so tracking the received push
        // fails for the network and is kept in MemberActivityStorage.
        settings("vista_hostUrl", "http://localhost:1");

        push("Offer", "9006", "movieList", null);  // tracked as received
        StartApp.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Checks for null first because the storage returns null, not an empty list, while
                // nothing is kept.
                return failed.getMemberActivities() != null && failed.getMemberActivities().size() == 1;
            }
        });

        // Clears the host override so that the retry goes to the server the app started with.
        settings("vista_hostUrl", null);
        Injection.getInjector().getInstance(TrackingService.class).retryFailedItems();  // as the app does on resume
        StartApp.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A QUIET network state marks the retry's requests as finished. After that the
                // kept activity is expected to be gone, with the storage returning null.
                return VistaApplication.getCurrent().produceNetworkState().state == NetworkState.QUIET;
            }
        });
        assertNull(failed.getMemberActivities());
    }
}
