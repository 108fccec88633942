/*
 * Robolectric tests of the loyalty club against the server at the configured host: sign-in and
 * silent re-login, the three-step sign-up and its validation, editing details, changing the
 * password, the member panel, rewards, messages, sign-out, the anonymous member and the card
 * wallet. The type, click and drawer helpers drive the UI. Because server calls end in the
 * background, the waitFor helpers keep idling through StartApp.idleUntil until a page, text or
 * toast appears. launch() sets activity and storage, and the @After method uses storage to sign
 * out before the app ends. newMember creates a fresh member over REST for tests that change one,
 * so the shared members keep their data.
 */
package nz.co.garlerex.android.movie.abc.ui.activities;

import static nz.co.garlerex.android.movie.abc.TestApp.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import nz.co.garlerex.android.movie.abc.MenuOption;
import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.StartApp;
import nz.co.garlerex.android.movie.abc.TestApp;
import nz.co.garlerex.android.movie.abc.adapters.MenuAdapter;
import nz.co.garlerex.android.movie.abc.appservice.LoyaltyService;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.VistaSettings;
import nz.co.garlerex.android.movie.abc.db.loyalty.LoyaltyMemberStorage;
import nz.co.garlerex.android.movie.abc.dependencyinjection.Injection;
import nz.co.garlerex.android.movie.abc.feature.login.UserNotificationSettings;
import nz.co.garlerex.android.movie.abc.feature.loyaltymessage.LoyaltyMessageContentFragment;
import nz.co.garlerex.android.movie.abc.feature.loyaltyrewards.LoyaltyRewardDetailsFragment;
import nz.co.garlerex.android.movie.abc.feature.pushnotification.PushService;
import nz.co.garlerex.android.movie.abc.feature.signup.LoyaltyChangePasswordFragment;
import nz.co.garlerex.android.movie.abc.feature.signup.LoyaltySignupBasicFragment;
import nz.co.garlerex.android.movie.abc.feature.signup.LoyaltySignupContactFragment;
import nz.co.garlerex.android.movie.abc.service.tasks.ServiceTaskManager;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.CreateAnonymousMemberNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.LoginLoyaltyMemberNotification;
import nz.co.garlerex.android.movie.abc.ui.fragments.content.HomeContentFragment;
import nz.co.garlerex.android.movie.abc.ui.fragments.content.LoyaltyLoginContentFragment;
import nz.co.garlerex.android.movie.abc.ui.fragments.content.LoyaltyMemberContentFragment;

import unnamed.BookingItem;

/**
 * The loyalty club, with the app started against the cinema server's stand-in,
 * whose members are alice / popcorn1 and bob / nachos22. Tests that change a member's details work
 * on one of their own, so that the data file's members stay as they are for the other tests; alice's
 * wallet card and bob's number and text questions are each used by one test only.
 */
@RunWith(RobolectricTestRunner.class)
public class LoyaltyClubTest {

    /**
     * Runs once before the class's tests, so every launch here talks to the same server and its
     * data file.
     */
    @BeforeClass
    public static void serve() throws Exception {
        StartApp.serve();
    }

    /**
     * Signs out, so that the app of this test starts no more reloads of its member, and runs within
     * this test the push status sync that a sign-in starts a second later.
     */
    @After
    public void finish() throws Exception {
        // storage is null when a test failed before launch() set it, and the check keeps the
        // cleanup from throwing over the real failure.
        if (storage != null) {
            storage.removeLoyaltyMember();
        }
        // Advances the main looper 2 s, so a sync that a sign-in posted one second later runs now
        // and not during the next test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestApp.finish();
    }

    /**
     * Both fields are set by launch(); every test and helper below relies on a prior launch().
     */
    private MainActivity activity;
    private LoyaltyMemberStorage storage;

    /** Starts the app; its first start opens the login page. */
    private void launch() throws Exception {
        activity = (MainActivity) StartApp.launch();
        // Taken from the injector, so this is the same storage the app writes when a member signs
        // in or out.
        storage = Injection.getInjector().getInstance(LoyaltyMemberStorage.class);
        // On a first start the app opens the login page, and every test begins from it.
        assertPage(LoyaltyLoginContentFragment.class);
    }

    private void waitUntil(Callable<Boolean> condition) throws Exception {
        // A thin wrapper over StartApp.idleUntil, which idles until the condition is true.
        StartApp.idleUntil(condition);
    }

    private Fragment page() {
        // Idles first, so pending fragment transactions are committed and the lookup sees the page
        // now shown.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private void assertPage(Class<? extends Fragment> expected) {
        Fragment page = page();
        // Compares classes through a null check, so an empty frame fails the assertion with null
        // instead of throwing a NullPointerException.
        assertEquals(expected, page == null ? null : page.getClass());
    }

    private void waitForPage(final Class<? extends Fragment> expected) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // page() idles the looper on each call, so every poll also lets queued UI work
                // run.
                return page() != null && page().getClass() == expected;
            }
        });
    }

    private void waitForTexts(final String... texts) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // containsAll needs every text to be shown at the same time, so a partly drawn
                // page keeps the wait going.
                return StartApp.texts(activity.getWindow().getDecorView()).containsAll(Arrays.asList(texts));
            }
        });
    }

    private void waitForToast(final int text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getTextOfLatestToast only sees the newest toast, so an older one shown earlier
                // does not satisfy a later wait.
                return activity.getString(text).equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * setText runs the field's text watchers, so listeners that enable buttons or filter input see
     * the change as they would for typing.
     */
    private void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Taps the view, which must be enabled, as a user can tap no other. */
    private void click(int id) {
        // A disabled view would still run performClick, so this check keeps a test from pressing
        // what a user could not.
        assertTrue(activity.findViewById(id).isEnabled());
        activity.findViewById(id).performClick();
        // Runs the work the click queued on the main looper before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void drawer(MenuOption option) {
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        // A negative index means the drawer's adapter does not offer the option.
        int index = ((MenuAdapter) drawer.getAdapter()).getIndex(option);
        assertTrue(option + " is in the drawer", index >= 0);
        // A null view is passed because the drawer's click handling only uses the position.
        drawer.performItemClick(null, index, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Same lookup as drawer(), without clicking, for checking which options are offered.
     */
    private boolean inDrawer(MenuOption option) {
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        return ((MenuAdapter) drawer.getAdapter()).getIndex(option) >= 0;
    }

    private void signIn(String user, String password) throws Exception {
        type(R.id.user_name_edit_text, user);
        type(R.id.password_edit_text, password);
        // Only submits; a caller wanting the signed-in state must wait, as signInAndWait does,
        // since the server answers in the background.
        click(R.id.loyalty_login_button);
    }

    private void signInAndWait(String user, String password) throws Exception {
        signIn(user, password);
        // The member panel replaces the login page once the server accepts, and the storage check
        // then confirms the member was kept.
        waitForPage(LoyaltyMemberContentFragment.class);
        assertTrue(storage.isMemberLoggedIn());
    }

    /** A new member of the server, for a test that changes its member; returns its user name. */
    private static String newMember(String password) throws Exception {
        // System.nanoTime makes the name unique across runs, so a member created earlier never
        // collides.
        String user = "tester" + System.nanoTime();
        HttpURLConnection connection = (HttpURLConnection) new URL(VistaSettings.INSTANCE.getHostUrl()
                + "/WSVistaWebClient/RESTLoyalty.svc/member/create").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            // The new member's preferred cinema is 1 and its genre is 2, and the edit test expects
            // the first and last names set here.
            out.write(("{\"LoyaltyMember\": {\"UserName\": \"" + user + "\", \"Password\": \"" + password
                    + "\", \"Email\": \"" + user + "@example.com\", \"FirstName\": \"Dana\", \"LastName\": \"Lee\","
                    + " \"PreferredComplex\": 1, \"PreferredComplexList\": [1], \"PreferredGenres\": [2]}}").getBytes("UTF-8"));
        }
        // Anything but 200 fails the test here, before a sign-in is tried with a member that does
        // not exist.
        assertEquals(200, connection.getResponseCode());
        // Opening and closing the reply stream reads the response before the connection is left.
        connection.getInputStream().close();
        return user;
    }

    // ---- sign in ----

    @Test
    public void signInRefusesAWrongPasswordAndShowsTheMembersPanelForTheRightOne() throws Exception {
        launch();

        // A refused password shows a toast and leaves the user on the login page, with nothing
        // stored.
        signIn("alice", "wrong");
        waitForToast(R.string.fragment_login_validate_user_failed_text);
        assertFalse(storage.isMemberLoggedIn());
        assertPage(LoyaltyLoginContentFragment.class);

        signInAndWait("alice", "popcorn1");
        // The panel shows the member's name, points and card number, all from the server's reply.
        waitForTexts("Alice Walker", "500 points", "Card number 7000000001001");
        assertEquals("popcorn1", storage.getStoredPassword());
        // Signing in swaps the drawer's Login entry for the member entry.
        assertTrue(inDrawer(MenuOption.LoyaltyMember));
        assertFalse(inDrawer(MenuOption.Login));
    }

    @Test
    public void silentReloginKeepsTheMemberOnANetworkFailureAndDropsItWhenTheServerRefusesThePassword() throws Exception {
        launch();
        signInAndWait("alice", "popcorn1");
        final LoyaltyService loyaltyService = Injection.getInjector().getInstance(LoyaltyService.class);
        final ServiceTaskManager tasks = Injection.getInjector().getInstance(ServiceTaskManager.class);
        // The condition holds once no login task runs, which marks the end of each silent re-login
        // started below.
        Callable<Boolean> loginDone = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !tasks.taskIsRunning(LoginLoyaltyMemberNotification.class);
            }
        };

        // The points count up after sign-in; one second of looper time lets that animation end, so
        // the text checked below is final.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));  // the points' count up ends
        // true means a re-login with the stored credentials has started.
        assertTrue(loyaltyService.reloadLoyaltyDetails());
        waitUntil(loginDone);
        // the panel drawn again, with no count up, shows the points as the sign-in did
        assertTrue(StartApp.texts(activity.getWindow().getDecorView()).contains("500 points"));

        // Port 1 refuses the connection, so this re-login fails on the network and the member must
        // be kept.
        settings("vista_hostUrl", "http://localhost:1");
        assertTrue(loyaltyService.reloadLoyaltyDetails());
        waitUntil(loginDone);
        assertTrue(storage.isMemberLoggedIn());

        // null restores the configured host, and the stored password no longer matches the
        // server's, so the server refuses this re-login and the member is dropped.
        settings("vista_hostUrl", null);
        storage.storeCredentials("alice", "changed-elsewhere");
        assertTrue(loyaltyService.reloadLoyaltyDetails());
        waitUntil(loginDone);
        assertFalse(storage.isMemberLoggedIn());
        // Once the member is dropped, the drawer offers Login again.
        assertTrue(inDrawer(MenuOption.Login));
    }

    // ---- sign up ----

    private void waitUntilEnabled(final int id) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(id) != null && activity.findViewById(id).isEnabled();
            }
        });
    }

    private void openSignUp() throws Exception {
        // The sign-up link starts MainActivity with an intent, which the test hands to the running
        // activity.
        click(R.id.sign_up);
        Intent signUp = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), signUp.getComponent().getClassName());
        activity.onNewIntent(signUp);
        waitForPage(LoyaltySignupBasicFragment.class);
        // The Next button stays disabled until the sign-up data arrives, so typing before that
        // could be lost.
        waitUntilEnabled(R.id.basicDetailsNextButton);  // once the sign-up data has come
    }

    private void fillBasicStep(String user, String password, String confirmation) {
        type(R.id.loyaltyFirstNameInputTextView, "Carol");
        type(R.id.lastNameInputTextView, "King");
        type(R.id.loyaltyUsernameInputTextView, user);
        type(R.id.emailInputTextView, user + "@example.com");
        type(R.id.passwordInputTextView, password);
        type(R.id.confirmPasswordInputTextView, confirmation);
    }

    /**
     * getError is null while the field has no error, which the validation test checks with
     * assertNotNull.
     */
    private CharSequence error(int id) {
        return ((TextView) activity.findViewById(id)).getError();
    }

    @Test
    public void signUpGoesThroughItsThreeStepsAndSignsTheNewMemberIn() throws Exception {
        launch();
        openSignUp();
        // A unique name, so the sign-up never hits a user name taken by an earlier run.
        String user = "carol" + System.nanoTime();

        fillBasicStep(user, "secret99", "secret99");
        type(R.id.membershipCardNoInputTextView, "6001-2345");  // the card number keeps its letters and digits
        // The dash is dropped: "6001-2345" becomes "60012345".
        assertEquals("60012345", ((TextView) activity.findViewById(R.id.membershipCardNoInputTextView)).getText().toString());
        click(R.id.basicDetailsNextButton);
        waitForPage(LoyaltySignupContactFragment.class);
        // The heading is built from the step format with step 2 of 3, then the contact section's
        // name.
        assertEquals(activity.getString(R.string.signup_current_step, 2, 3) + " - "
                + activity.getString(R.string.loyalty_signup_section_contact_details),
                ((TextView) activity.findViewById(R.id.signup_heading_text)).getText().toString());

        type(R.id.mobileNumberInputTextView, "021 555 2003");
        // The contact step reuses the same Next button id.
        click(R.id.basicDetailsNextButton);
        waitForTexts("Gender", "Preferred cinema*", "Favourite genres*");

        activity.findViewById(R.id.registration_birthday_field).performClick();
        DatePickerDialog birthday = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so 4 is May.
        birthday.updateDate(1990, 4, 17);
        birthday.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((Spinner) activity.findViewById(R.id.registration_cinema_preference_field)).setSelection(2);
        activity.findViewById(R.id.registration_genres_preference_field).performClick();
        AlertDialog genres = (AlertDialog) ShadowDialog.getLatestDialog();
        genres.getListView().performItemClick(null, 0, 0);
        genres.getListView().performItemClick(null, 2, 0);
        genres.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();  // a dialog button's listener runs from the looper
        ((Checkable) activity.findViewById(R.id.loyalty_signup_terms_checkbox)).setChecked(true);
        click(R.id.loyalty_signup_btn);

        // The toast marks the server's creation, and the new member is then signed in in the
        // background, which the next wait covers.
        waitForToast(R.string.membership_created);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return storage.isMemberLoggedIn();
            }
        });
        assertEquals(user, storage.getLoyaltyMember().UserName);
        assertEquals("Carol", storage.getLoyaltyMember().FirstName);
        waitForTexts("Carol King");  // the member's panel on the home page
        assertEquals("Carol King", ((TextView) activity.findViewById(R.id.ldmc_loyaltyUserName)).getText().toString());
        // The spinner's position 2 gives preferred cinema 2.
        assertEquals(2, storage.getLoyaltyMember().PreferredComplex);
        assertTrue(Arrays.equals(new int[] {1, 3}, storage.getLoyaltyMember().PreferredGenres));
    }

    @Test
    public void signUpFirstStepRefusesMissingFieldsAShortOrMismatchedPasswordABadEmailAndATakenUserName() throws Exception {
        launch();
        openSignUp();

        // An empty form marks the required first name, email and password fields at once.
        click(R.id.basicDetailsNextButton);
        assertNotNull(error(R.id.loyaltyFirstNameInputTextView));
        assertNotNull(error(R.id.emailInputTextView));
        assertNotNull(error(R.id.passwordInputTextView));

        fillBasicStep("newcomer" + System.nanoTime(), "abc", "abc");
        click(R.id.basicDetailsNextButton);
        // "abc" has 3 characters, under the minimum of 6 passed to the message.
        assertEquals(activity.getString(R.string.password_minimum_length, 6), error(R.id.passwordInputTextView));

        type(R.id.passwordInputTextView, "secret99");
        type(R.id.confirmPasswordInputTextView, "secret98");
        click(R.id.basicDetailsNextButton);
        assertEquals(activity.getString(R.string.signup_error_passwords_do_not_match), error(R.id.confirmPasswordInputTextView));

        type(R.id.confirmPasswordInputTextView, "secret99");
        type(R.id.emailInputTextView, "newcomer.example.com");
        click(R.id.basicDetailsNextButton);
        // An address without "@" is refused.
        assertEquals(activity.getString(R.string.signup_error_invalid_email), error(R.id.emailInputTextView));

        type(R.id.emailInputTextView, "newcomer@example.com");
        type(R.id.loyaltyUsernameInputTextView, "alice");
        // This click reaches the server, whose answer about the taken name arrives in the
        // background.
        click(R.id.basicDetailsNextButton);
        // a text set by code keeps the error of the first click, so wait for the server's answer
        final String inUse = activity.getString(R.string.signup_status_username_in_use);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return inUse.equals(error(R.id.loyaltyUsernameInputTextView));
            }
        });
        // A refused user name keeps the user on the first step.
        assertPage(LoyaltySignupBasicFragment.class);
    }

    // ---- edit details ----

    @Test
    public void editedDetailsAreSavedOnTheServerAndKeptForTheMember() throws Exception {
        launch();
        // A fresh member, so the edit leaves alice's and bob's data unchanged.
        String user = newMember("secret99");
        signInAndWait(user, "secret99");

        activity.onNewIntent(new Intent(MainActivity.ACTION_EDIT_DETAILS));
        // The edit page is filled from the member that newMember created, with first name Dana.
        waitForTexts("Dana", user + "@example.com", "Gender");
        // Save is enabled only once the page has its data, so the edit below is not overwritten by
        // a late load.
        waitUntilEnabled(R.id.save_button);
        type(R.id.first_name_text, "Danielle");
        activity.findViewById(R.id.birthday_text).performClick();
        DatePickerDialog birthday = (DatePickerDialog) ShadowDialog.getLatestDialog();
        birthday.updateDate(1985, 2, 9);
        birthday.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(R.id.save_button);

        // A saved edit returns to the home page and updates the stored member.
        waitForPage(HomeContentFragment.class);
        assertEquals("Danielle", storage.getLoyaltyMember().FirstName);
        // the server has them too: a new sign-in brings them back, and the member's panel shows the new name
        storage.removeLoyaltyMember();
        // Once the member is removed the drawer offers Login again; drawer() asserts that before
        // the new sign-in.
        drawer(MenuOption.Login);
        signInAndWait(user, "secret99");
        waitForTexts("Danielle Lee");
        assertEquals("Danielle Lee", ((TextView) activity.findViewById(R.id.ldmc_loyaltyUserName)).getText().toString());
        // The date is taken in UTC before it is compared, so the time zone of the test machine
        // cannot shift the day.
        assertEquals("1985-03-09", storage.getLoyaltyMember().DateOfBirth.withZone(DateTimeZone.UTC).toLocalDate().toString());
    }

    // ---- change password ----

    @Test
    public void changePasswordRefusesAWrongCurrentPasswordAndTheNewOneSignsIn() throws Exception {
        launch();
        String user = newMember("secret99");
        signInAndWait(user, "secret99");
        // the push status sync, a second after the sign-in, updates the member too; this page's
        // controller would take its answer for its own
        final UserNotificationSettings push = Injection.getInjector().getInstance(UserNotificationSettings.class);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return push.isPushStatusSynced();
            }
        });

        // The action opens the password change page on the running activity.
        activity.onNewIntent(new Intent(MainActivity.ACTION_CHANGE_PASSWORD));
        waitForPage(LoyaltyChangePasswordFragment.class);
        type(R.id.change_password_old_password, "not-it");
        type(R.id.change_password_password, "butter77");
        type(R.id.change_password_confirm_password, "butter77");
        click(R.id.change_password_button);
        // A wrong current password is marked on its field right after the click, and the stored
        // password stays unchanged.
        assertEquals(activity.getString(R.string.confirm_password_text_error), error(R.id.change_password_old_password));
        assertEquals("secret99", storage.getStoredPassword());

        type(R.id.change_password_old_password, "secret99");
        click(R.id.change_password_button);
        waitForToast(R.string.change_password_successful);
        // The stored password follows the change only after the server confirmed it with the
        // toast.
        assertEquals("butter77", storage.getStoredPassword());

        // the server has it too
        storage.removeLoyaltyMember();
        drawer(MenuOption.Login);
        // A sign-in with the new password after removing the member shows the server kept it.
        signInAndWait(user, "butter77");
    }

    // ---- member panel, rewards, messages, sign out ----

    @Test
    public void memberCardOpensItsBarcodeFullScreen() throws Exception {
        launch();
        signInAndWait("alice", "popcorn1");

        ViewGroup barcode = (ViewGroup) activity.findViewById(R.id.ldmc_barcode_container);
        // The first child of the barcode container is the card view that opens the full-screen
        // page.
        barcode.getChildAt(0).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        BarcodeActivity barcodeActivity = Robolectric.buildActivity(BarcodeActivity.class, intent).setup().get();
        // The full-screen page shows alice's card number through the barcode template.
        assertEquals(barcodeActivity.getString(R.string.membership_barcode_template, "7000000001001"),
                ((TextView) barcodeActivity.findViewById(R.id.card_identifier)).getText().toString());
        // The container holds one card view.
        assertEquals(1, ((ViewGroup) barcodeActivity.findViewById(R.id.simple_membership_card_container)).getChildCount());
    }

    /** The view of the member panel's row with the label, which a tap on the row reaches. */
    private View panelRow(int label) {
        // getTouchables lists only tappable views, so a matching row is one a user could tap.
        for (View text : activity.getWindow().getDecorView().getTouchables()) {
            if (text.findViewById(R.id.loyalty_item_label) != null
                    && activity.getString(label).equals(((TextView) text.findViewById(R.id.loyalty_item_label)).getText().toString())) {
                return text;
            }
        }
        // Fails with the label's text when no row carries it.
        throw new AssertionError("no row " + activity.getString(label));
    }

    @Test
    public void rewardsOpenFromTheMembersPanelWithTheirDetailsAndBackLeadsToThePanel() throws Exception {
        launch();
        signInAndWait("alice", "popcorn1");
        // The rewards row is shown only after the member's details arrive.
        waitForTexts(activity.getString(R.string.ldmc_rewards_count));

        panelRow(R.string.ldmc_rewards_count).performClick();
        waitForTexts("Member Reward ticket", "Free popcorn");
        ListView rewards = (ListView) activity.findViewById(android.R.id.list);
        // The list is searched by name rather than by a fixed position, so the reward's place in
        // the list does not matter.
        int popcorn = -1;
        for (int i = 0; i < rewards.getAdapter().getCount(); i++) {
            // The rewards adapter holds BookingItem entries, read here by Name.
            if ("Free popcorn".equals(((BookingItem) rewards.getAdapter().getItem(i)).Name)) {
                popcorn = i;
            }
        }
        rewards.performItemClick(null, popcorn, 0);
        waitForPage(LoyaltyRewardDetailsFragment.class);
        assertEquals("Free popcorn", ((TextView) activity.findViewById(R.id.lr_details_item_name)).getText().toString());

        // Two back presses: the first leaves the details for the list, the second the list for the
        // panel.
        activity.onBackPressed();
        activity.onBackPressed();
        waitForPage(LoyaltyMemberContentFragment.class);
        waitForTexts("Alice Walker", "500 points");
    }

    @Test
    public void answeringAMessagesQuestionSendsTheChosenOption() throws Exception {
        launch();
        signInAndWait("alice", "popcorn1");

        drawer(MenuOption.LoyaltyMessages);
        waitForTexts("Welcome back", "Quick question");
        ListView messages = (ListView) activity.findViewById(android.R.id.list);
        // Position 1 opens the message with the question.
        messages.performItemClick(null, 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        waitForTexts("Which snack should we add next?", "Ice cream");

        ListView options = (ListView) activity.findViewById(R.id.loyaltymessage_list);
        options.performItemClick(null, 3, 0);  // after the two headers: Pretzels, Ice cream
        click(R.id.loyaltymessage_send_button);

        // The toast shows once the server has acknowledged the chosen answer.
        waitForToast(R.string.message_loyalty_acknowledged);
    }

    @Test
    public void aNumberQuestionCanBeAnsweredOnceANumberIsTyped() throws Exception {
        launch();
        signInAndWait("bob", "nachos22");

        drawer(MenuOption.LoyaltyMessages);
        waitForTexts("Welcome", "Your visits");
        ((ListView) activity.findViewById(android.R.id.list)).performItemClick(null, 1, 0);
        waitForTexts("How many films did you see this year?");
        // Send stays disabled until a number is typed.
        assertFalse(activity.findViewById(R.id.loyaltymessage_send_button).isEnabled());

        type(R.id.response_number, "12");
        click(R.id.loyaltymessage_send_button);
        waitForToast(R.string.message_loyalty_acknowledged);
    }

    @Test
    public void aTextQuestionIsAnsweredWithTheTypedTextButNotWithBlanks() throws Exception {
        launch();
        signInAndWait("bob", "nachos22");

        drawer(MenuOption.LoyaltyMessages);
        waitForTexts("Welcome", "Your ideas");
        ((ListView) activity.findViewById(android.R.id.list)).performItemClick(null, 2, 0);
        waitForTexts("What should we show more of?");
        // Only spaces count as blank, so send stays disabled.
        type(R.id.response_text, "   ");
        assertFalse(activity.findViewById(R.id.loyaltymessage_send_button).isEnabled());

        // Text with spaces around it is accepted.
        type(R.id.response_text, " More late shows ");
        click(R.id.loyaltymessage_send_button);
        waitForToast(R.string.message_loyalty_acknowledged);

        // a message that shows the films shows them in their carousel, which has room on its page
        waitForPage(LoyaltyMessageContentFragment.class);
        ((ListView) activity.findViewById(android.R.id.list)).performItemClick(null, 3, 0);
        waitForTexts("Our films this week.", "The Long Harbour");
        // A height above zero shows the carousel was laid out with room on the message's page.
        assertTrue(activity.findViewById(R.id.film_carousels_pager).getHeight() > 0);
    }

    @Test
    public void signOutForgetsTheMemberAndOffersTheLoginAgain() throws Exception {
        launch();
        signInAndWait("bob", "nachos22");

        // Signing out through the toolbar clears the member at once, so the checks below need no
        // wait.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_logout));

        assertFalse(storage.isMemberLoggedIn());
        assertTrue(inDrawer(MenuOption.Login));
        // Member-only entries such as rewards leave the drawer with the member.
        assertFalse(inDrawer(MenuOption.LoyaltyRewards));
    }

    // ---- the anonymous member ----

    @Test
    public void leavingTheLoginPageMakesAnAnonymousMemberWithItsMessagesAndSigningInClearsItForGood() throws Exception {
        launch();
        final PushService push = Injection.getInjector().getInstance(PushService.class);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !push.getRegistrationId().isEmpty();  // registered in the background at start
            }
        });

        // Leaving the login page for another page starts the creation of the anonymous member.
        drawer(MenuOption.Cinemas);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return storage.getAnonymousLoyaltyMember() != null;
            }
        });
        // The stored member is marked anonymous.
        assertTrue(storage.getAnonymousLoyaltyMember().IsAnonymous);

        drawer(MenuOption.LoyaltyMessages);
        // The anonymous member has messages of its own.
        waitForTexts("Join the club");

        drawer(MenuOption.Login);
        signInAndWait("bob", "nachos22");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A real sign-in removes the anonymous member from storage.
                return storage.getAnonymousLoyaltyMember() == null;
            }
        });

        // once a member has signed in, signing out makes no new anonymous member
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_logout));
        drawer(MenuOption.Cinemas);
        // Checked right after leaving the page: no creation task has started.
        assertFalse(Injection.getInjector().getInstance(ServiceTaskManager.class).taskIsRunning(CreateAnonymousMemberNotification.class));
    }

    // ---- card wallet ----

    @Test
    public void cardWalletListsTheMembersSavedCardsAndRemovesOne() throws Exception {
        launch();
        signInAndWait("alice", "popcorn1");

        drawer(MenuOption.CardWallet);
        // The saved card shows masked to its last four digits, with its expiry.
        waitForTexts("************4242", "Expires Dec/2029");

        click(R.id.delete_card);  // the list drops the card once the server has removed it
        waitForTexts(activity.getString(R.string.view_no_cards));
        // The masked number must be gone as well as the empty message shown.
        assertFalse(StartApp.texts(activity.getWindow().getDecorView()).contains("************4242"));
    }

    @Test
    public void cardWalletOffersTheLoginOnceTheMemberHasSignedOut() throws Exception {
        launch();
        signInAndWait("bob", "nachos22");
        drawer(MenuOption.CardWallet);

        // Signing out while the wallet is open makes the page offer its login button.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_logout));
        click(R.id.login);
        // The wallet's login button starts LoginActivity, which the test builds from the recorded
        // intent.
        Intent login = shadowOf(activity).getNextStartedActivity();
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        // LoginActivity starts MainActivity in turn, and the test hands that intent to the running
        // activity so it shows the login page.
        activity.onNewIntent(shadowOf(loginActivity).getNextStartedActivity());

        waitForPage(LoyaltyLoginContentFragment.class);
        signInAndWait("bob", "nachos22");
    }
}
