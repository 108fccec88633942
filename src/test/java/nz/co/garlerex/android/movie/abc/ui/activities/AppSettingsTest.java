/*
 * Robolectric tests that start the app and drive its settings, upgrade, about, terms and telemetry
 * behaviour through toolbar items, preferences, dialogs and web views. Each test checks the result
 * against VistaSettings, the loyalty storage, the shown views and, for push tokens, the server's
 * REST endpoint at the configured host. The server is started once per class, and TestApp.finish
 * runs after every test. Except for the terms test, each test calls launch() before using the
 * activity field. TestApp.settings overrides one setting for the test, and passing null undoes an
 * earlier override. Background work is awaited with StartApp.idleUntil, so an assertion made after
 * a wait sees the finished task.
 */
package nz.co.garlerex.android.movie.abc.ui.activities;

import static nz.co.garlerex.android.movie.abc.TestApp.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.microsoft.applicationinsights.library.ApplicationInsights;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.StartApp;
import nz.co.garlerex.android.movie.abc.TestApp;
import nz.co.garlerex.android.movie.abc.appservice.LoyaltyService;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.SharedPreferencesUserSettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.VistaSettings;
import nz.co.garlerex.android.movie.abc.db.loyalty.LoyaltyMemberStorage;
import nz.co.garlerex.android.movie.abc.dependencyinjection.Injection;
import nz.co.garlerex.android.movie.abc.feature.login.UserNotificationSettings;
import nz.co.garlerex.android.movie.abc.feature.signup.LoyaltyChangePasswordFragment;
import nz.co.garlerex.android.movie.abc.feature.signup.LoyaltySignupBasicFragment;
import nz.co.garlerex.android.movie.abc.feature.upgrades.ForceUpgradeController;
import nz.co.garlerex.android.movie.abc.service.tasks.ServiceTaskManager;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetSettingsNotification;

/**
 * The forced upgrade and the settings refresh, the settings screen (with the member's password
 * change and the push notifications), the about page,
 * the terms, the telemetry, and the rotation setting that every page follows, with the app started
 * against the cinema server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    /**
     * Runs once before any test of the class, so all the launches in this class share one server.
     */
    @BeforeClass
    public static void serve() throws Exception {
        StartApp.serve();
    }

    @After
    public void finish() throws Exception {
        // JUnit runs this after every test, including a failed one, so the next test's launch does
        // not meet this test's leftovers.
        TestApp.finish();
    }

    /**
     * Set only by launch(), so a test that reads it before calling launch() gets null.
     */
    private MainActivity activity;

    private void launch() throws Exception {
        // The cast holds because the app's first page is MainActivity, and every test that uses
        // activity relies on that.
        activity = (MainActivity) StartApp.launch();
    }

    /** Fetches the settings from the server, as the app does once they are older than their maximum age. */
    private void refreshSettings() throws Exception {
        // The task manager comes from the injector, so this is the instance the app's own code
        // uses and taskIsRunning sees the task that getSettings starts.
        final ServiceTaskManager tasks = Injection.getInjector().getInstance(ServiceTaskManager.class);
        tasks.getSettings();
        // Keeps idling until no GetSettingsNotification task runs, so while the fetch is in flight
        // the loop goes on and the caller then sees the new settings.
        StartApp.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !tasks.taskIsRunning(GetSettingsNotification.class);
            }
        });
    }

    /** Opens the page that the toolbar item starts. */
    private <T extends android.app.Activity> T openFromToolbar(int item, Class<T> page) {
        // The RoboMenuItem carries only the item id, which is enough for onOptionsItemSelected to
        // choose the page; the page is started by an intent that the shadow records instead of
        // launching.
        activity.onOptionsItemSelected(new RoboMenuItem(item));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Fails early with a clear message if the toolbar item opened some other page than the one
        // expected.
        assertEquals(page.getName(), intent.getComponent().getClassName());
        // Builds the page from the very intent it was started with, so its extras reach it, and
        // setup takes it through create, start and resume.
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    // ---- forced upgrade and the settings refresh ----

    @Test
    public void aMinimumVersionAboveTheInstalledOneAsksForTheUpgradeFromTheStore() throws Exception {
        launch();

        // 4.54 is above the installed 4.53.500, because the second part 54 is greater than 53.
        settings("vista_minimumVersion", "4.54");
        // The upgrade check follows the settings load, so the dialog only appears after the
        // refresh ends.
        refreshSettings();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.forced_upgrade_message), shadowOf(dialog).getMessage().toString());
        // Not cancelable, so the back key cannot get the user past the forced upgrade.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click queued on the main looper, which starts the store intent read on
        // the next line.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.android.movie.cinema", store.getDataString());
    }

    @Test
    public void upgradeIsAskedOnlyWhenTheMinimumVersionIsAboveTheInstalledOne() throws Exception {
        launch();
        // Each case below is checked by calling isUpgradeRequired directly after overriding the
        // setting, with no server fetch in between.
        ForceUpgradeController upgrade = Injection.getInjector().getInstance(ForceUpgradeController.class);
        // installed: 4.53.500
        String[][] cases = {{"4.53.500", "false"}, {"4.53.501", "true"}, {"4.53", "false"}, {"4.100", "true"},
                {"v5.0", "true"}, {"3.99.999.9", "false"}, {"five", "false"}, {"", "false"}};
        // Traces with the installed 4.53.500: a shorter "4.53" is not above it, "4.100" is, since
        // the parts compare as numbers (100 > 53), not as text. A leading letter as in "v5.0"
        // still counts as version 5. An unreadable "five" or an empty value never asks for an
        // upgrade.
        for (String[] minimum : cases) {
            settings("vista_minimumVersion", minimum[0]);
            // The minimum is the assertion message, so a failure names the case that broke.
            assertEquals(minimum[0], Boolean.parseBoolean(minimum[1]), upgrade.isUpgradeRequired());
        }
    }

    @Test
    public void settingsAreFetchedAtTheStartAndAgainOnlyOnceOlderThanTheirMaximumAgeIfTheServerMaySetThem() throws Exception {
        launch();
        ForceUpgradeController upgrade = Injection.getInjector().getInstance(ForceUpgradeController.class);
        // The main page fetches the settings when it resumes, and a non-null lastUpdated marks
        // that fetch as ended.
        StartApp.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return VistaSettings.INSTANCE.getLastUpdated() != null;  // fetched when the main page resumed
            }
        });
        // Just fetched, so the settings are not expired and no reload starts.
        assertFalse(upgrade.reloadSettingsIfExpired());

        // an hour and a minute later, past the shipped maximum age of 60 minutes
        RuntimeEnvironment.getApplication().getSharedPreferences(VistaSettings.class.getName(), Context.MODE_PRIVATE)
                .edit().putLong("lastUpdated", System.currentTimeMillis() - 61 * 60 * 1000).commit();
        // The timestamp just written is 61 × 60 × 1000 = 3,660,000 ms old, past the 3,600,000 ms
        // maximum age. Even so, no reload starts while the server may not override local settings.
        settings("vista_allowServerToOverrideLocalSettings", "false");
        assertFalse(upgrade.reloadSettingsIfExpired());
        settings("vista_allowServerToOverrideLocalSettings", null);
        // With the override undone, the expired settings do reload, and the method reports that it
        // started one.
        assertTrue(upgrade.reloadSettingsIfExpired());
        StartApp.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The reload rewrites lastUpdated, so a timestamp under 60 s old shows that the
                // new fetch ended.
                return System.currentTimeMillis() - VistaSettings.INSTANCE.getLastUpdated().getTime() < 60000;
            }
        });
    }

    // ---- the settings screen, and the rotation that the pages follow ----

    @Test
    public void settingsScreenKeepsAChangeOverTheShippedValueAndThePagesFollowIt() throws Exception {
        launch();
        SettingsActivity settings = openFromToolbar(R.id.action_settings, SettingsActivity.class);
        // The password change entry is left out of the screen while no member is signed in.
        assertNull(settings.findPreference(MainActivity.ACTION_CHANGE_PASSWORD));  // no member signed in

        CheckBoxPreference rotation = (CheckBoxPreference) settings.findPreference("vista_enableRotation");
        assertFalse(rotation.isChecked());
        // A click toggles the checkbox and stores it; the shipped value was off, so the click
        // turns rotation on.
        rotation.performClick(settings.getPreferenceScreen());
        assertTrue(VistaSettings.INSTANCE.getRotationEnabled());
        AboutActivity about = openFromToolbar(R.id.action_about, AboutActivity.class);
        // The about page is opened after the change, and it asks for sensor orientation because it
        // reads the setting as it starts.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, about.getRequestedOrientation());

        EditTextPreference maxTickets = (EditTextPreference) settings.findPreference("vista_maxTicketsAllowed");
        // Calls the change listener directly, as the preference's edit dialog would, so the value
        // goes through the app's own parsing.
        maxTickets.getOnPreferenceChangeListener().onPreferenceChange(maxTickets, "12");
        assertEquals(12, VistaSettings.INSTANCE.getMaxTicketsAllowed());
        // text that is not a number gives the setting back its shipped value
        maxTickets.getOnPreferenceChangeListener().onPreferenceChange(maxTickets, "a dozen");
        assertEquals(10, VistaSettings.INSTANCE.getMaxTicketsAllowed());
        assertEquals("10", maxTickets.getText());
    }

    /** Signs the member in on the first start's login page, and lets the push status syncs that follow end. */
    private void signIn(String user, String password) throws Exception {
        // TestApp.signIn fills and submits the login page of the first start.
        TestApp.signIn(activity, user, password);
        waitForPushStatusSync();
        // Moves the main looper's clock on by 2 s, so the sync that a sign-in posts one second
        // later runs inside this helper and not in a later step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));  // the sync a second after the sign-in
    }

    /**
     * Waits until the member is signed in and the push status has synced, in that order, so both
     * the server's token and the local state are settled.
     */
    private void waitForPushStatusSync() throws Exception {
        final LoyaltyService loyalty = Injection.getInjector().getInstance(LoyaltyService.class);
        final UserNotificationSettings push = Injection.getInjector().getInstance(UserNotificationSettings.class);
        StartApp.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loyalty.isMemberLoggedIn() && push.isPushStatusSynced();
            }
        });
    }

    @Test
    public void settingsOpenTheMembersPasswordChange() throws Exception {
        launch();
        signIn("alice", "popcorn1");
        SettingsActivity settings = openFromToolbar(R.id.action_settings, SettingsActivity.class);
        // Clicking the entry starts an intent for MainActivity, which the shadow records instead
        // of delivering.
        settings.findPreference(MainActivity.ACTION_CHANGE_PASSWORD).performClick(settings.getPreferenceScreen());
        // The test hands the recorded intent to the running main page, as a repeated start would,
        // and the idle that follows commits the fragment it shows.
        activity.onNewIntent(shadowOf(settings).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoyaltyChangePasswordFragment.class,
                activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());

        ((TextView) activity.findViewById(R.id.change_password_old_password)).setText("popcorn1");
        ((TextView) activity.findViewById(R.id.change_password_password)).setText("butter77");
        ((TextView) activity.findViewById(R.id.change_password_confirm_password)).setText("butter77");
        activity.findViewById(R.id.change_password_button).performClick();
        StartApp.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The success toast only appears once the server has accepted the change, so
                // waiting for it orders the storage check after the reply.
                return activity.getString(R.string.change_password_successful).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("butter77", Injection.getInjector().getInstance(LoyaltyMemberStorage.class).getStoredPassword());
    }

    /** The member's push token that the server holds. */
    private static String pushTokenOnServer(String user, String password) throws Exception {
        // Asks the server's validate endpoint directly, bypassing the app, so the assertions see
        // what the server stored rather than the app's cached member.
        HttpURLConnection connection = (HttpURLConnection) new URL(VistaSettings.INSTANCE.getHostUrl()
                + "/WSVistaWebClient/RESTLoyalty.svc/member/validate").openConnection();
        connection.setRequestMethod("POST");
        // Without setDoOutput, HttpURLConnection refuses to give an output stream for the request
        // body.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            // ReturnMember true makes the reply carry the full member, which holds the
            // PushNotificationSubscription read below.
            out.write(("{\"MemberLogin\": \"" + user + "\", \"MemberPassword\": \"" + password + "\", \"ReturnMember\": true}").getBytes("UTF-8"));
        }
        // getInputStream throws an IOException for an HTTP error status, so a refused login fails
        // the test here.
        try (Reader in = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
            return new JsonParser().parse(in).getAsJsonObject().getAsJsonObject("LoyaltyMember")
                    .getAsJsonObject("PushNotificationSubscription").get("PushToken").getAsString();
        }
    }

    @Test
    public void notificationsSwitchedOffInTheSettingsClearTheMembersPushTokenOnTheServer() throws Exception {
        launch();
        signIn("bob", "nachos22");
        // The sync after sign-in has registered a non-empty token on the server.
        assertFalse(pushTokenOnServer("bob", "nachos22").isEmpty());
        SettingsActivity settings = openFromToolbar(R.id.action_settings, SettingsActivity.class);
        // The sound preference starts on, so a single click turns push sound off.
        settings.findPreference(SharedPreferencesUserSettings.PREF_NOTIFICATION_SOUND_ENABLED).performClick(settings.getPreferenceScreen());
        UserNotificationSettings push = Injection.getInjector().getInstance(UserNotificationSettings.class);
        assertFalse(push.isPushSoundEnabled());

        Preference onOff = settings.findPreference(SharedPreferencesUserSettings.PREF_NOTIFICATION_ENABLED);
        // The title names what a tap will do, so while notifications are on it shows the "off"
        // button text, and after the tap it shows "on".
        assertEquals(settings.getString(R.string.preferences_notifications_off_button), onOff.getTitle());
        onOff.performClick(settings.getPreferenceScreen());
        assertEquals(settings.getString(R.string.preferences_notifications_on_button), onOff.getTitle());
        // Turning notifications off syncs the push status again; only after it ends does the
        // server hold an empty token.
        waitForPushStatusSync();
        assertEquals("", pushTokenOnServer("bob", "nachos22"));
    }

    // ---- about ----

    @Test
    public void aboutShowsTheConfiguredPageThenTheBundledOneWhenItFailsThenTheErrorPage() throws Exception {
        launch();
        // Port 1 on localhost refuses connections, which gives a load failure without a network.
        settings("vista_aboutUrl", "http://localhost:1/about");
        AboutActivity about = openFromToolbar(R.id.action_about, AboutActivity.class);
        WebView web = (WebView) about.findViewById(R.id.about_web_view);
        assertEquals("http://localhost:1/about", shadowOf(web).getLastLoadedUrl());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // The test calls the client's error callback itself, since the shadowed WebView loads
        // nothing. A failed configured page makes the app fall back to the bundled asset.
        client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "refused", "http://localhost:1/about");
        assertEquals("file:///android_asset/about.html", shadowOf(web).getLastLoadedUrl());

        // A failure of the bundled page as well ends with an error page loaded as data, naming the
        // failed URL and the about_fault text.
        client.onReceivedError(web, WebViewClient.ERROR_FILE_NOT_FOUND, "missing", "file:///android_asset/about.html");
        String error = shadowOf(web).getLastLoadData().data;
        // The whole page is the assertion message, so a failure shows what was loaded instead.
        assertTrue(error, error.contains("file:///android_asset/about.html could not be shown"));
        assertTrue(error, error.contains(about.getString(R.string.about_fault)));
    }

    // ---- terms ----

    @Test
    public void termsOpenInTheAppsWebPageUnderTheirTitle() throws Exception {
        // The sign-up option is set before launch, because the login page and its sign-up link are
        // built as the app starts.
        settings("vista_signUpOption", "BASIC");
        launch();  // the login page, with its sign-up link
        activity.findViewById(R.id.sign_up).performClick();
        // The sign-up link starts MainActivity again, and the test hands that intent to the
        // running activity.
        activity.onNewIntent(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoyaltySignupBasicFragment.class,
                activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());

        // Only the second text part of the terms checkbox row opens the terms; the search is made
        // inside the row so that the right text_part2 is found.
        activity.findViewById(R.id.tncCheckBox).findViewById(R.id.text_part2).performClick();
        WebPageActivity terms = Robolectric.buildActivity(WebPageActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(activity.getString(R.string.signup_tnc), terms.getTitle().toString());
        // The sign-up terms load from the URL in the settings, whatever its value.
        assertEquals(VistaSettings.INSTANCE.getSignupTermsAndConditionsUrl(),
                shadowOf((WebView) terms.findViewById(R.id.web_view)).getLastLoadedUrl());

        // the payment page's terms
        TermsAndConditionsActivity.open(activity);
        // The payment terms are not fetched from a URL: the page loads the string resource's text
        // as data with a base URL.
        TermsAndConditionsActivity payment = Robolectric.buildActivity(TermsAndConditionsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(activity.getString(R.string.payment_terms_and_conditions_text),
                shadowOf((WebView) payment.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data);
    }

    // ---- telemetry ----

    @SuppressWarnings("unchecked")
    private static Collection<Map<String, String>> telemetry() throws Exception {
        // Reads the library's private static pending queue by reflection; get(null) is used
        // because the field is static.
        Field pending = ApplicationInsights.class.getDeclaredField("sPending");
        pending.setAccessible(true);
        return (Collection<Map<String, String>>) pending.get(null);
    }

    @Test
    public void telemetryIsSentOnlyWhenEnabledWithAKey() throws Exception {
        launch();
        // Sends whatever the launch queued, so the checks below start from the queue as it is
        // after this call.
        ApplicationInsights.sendPendingData();

        settings("vista_appInsightsKey", "key-1");
        // A key alone does not enable telemetry, so opening the about page queues nothing.
        refreshSettings();  // the reporter starts again with each settings load
        openFromToolbar(R.id.action_about, AboutActivity.class);
        assertTrue(telemetry().isEmpty());

        settings("vista_appInsightsEnabled", "true");
        // With telemetry enabled and a key set, the reporter started by this load queues the about
        // page's view, whose first pending item carries the key, the customer and the installed
        // version 4.53.500.
        refreshSettings();
        openFromToolbar(R.id.action_about, AboutActivity.class);
        Map<String, String> pageView = telemetry().iterator().next();
        assertEquals("Page view", pageView.get("Type"));
        assertEquals("AboutActivity", pageView.get("Name"));
        assertEquals("key-1", pageView.get("Instrumentation key"));
        assertEquals("cinema", pageView.get("Customer"));
        assertEquals("4.53.500", pageView.get("App version"));
    }
}
