package nz.co.garlerex.android.movie.abc.ui.fragments.components.booking;

import static nz.co.garlerex.android.movie.abc.TestApp.settings;
import static nz.co.garlerex.android.movie.abc.ui.fragments.wizard.TicketingWizardTest.click;
import static nz.co.garlerex.android.movie.abc.ui.fragments.wizard.TicketingWizardTest.openDrawerEntry;
import static nz.co.garlerex.android.movie.abc.ui.fragments.wizard.TicketingWizardTest.page;
import static nz.co.garlerex.android.movie.abc.ui.fragments.wizard.TicketingWizardTest.row;
import static nz.co.garlerex.android.movie.abc.ui.fragments.wizard.TicketingWizardTest.tapRow;
import static nz.co.garlerex.android.movie.abc.ui.fragments.wizard.TicketingWizardTest.texts;
import static nz.co.garlerex.android.movie.abc.ui.fragments.wizard.TicketingWizardTest.tickets;
import static nz.co.garlerex.android.movie.abc.ui.fragments.wizard.TicketingWizardTest.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

import nz.co.garlerex.android.movie.abc.MenuOption;
import nz.co.garlerex.android.movie.abc.appservice.BookingService;
import nz.co.garlerex.android.movie.abc.appservice.LoyaltyService;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.VistaSettings;
import nz.co.garlerex.android.movie.abc.dependencyinjection.Injection;
import nz.co.garlerex.android.movie.abc.eventbus.events.NetworkStateChangeEvent.NetworkState;
import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.StartApp;
import nz.co.garlerex.android.movie.abc.TestApp;
import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.db.VistaDbHelper;
import nz.co.garlerex.android.movie.abc.db.booking.BookingConverter;
import nz.co.garlerex.android.movie.abc.models.persistent.Booking;
import nz.co.garlerex.android.movie.abc.models.persistent.Cinema;
import nz.co.garlerex.android.movie.abc.models.persistent.Customer;
import nz.co.garlerex.android.movie.abc.models.persistent.Film;
import nz.co.garlerex.android.movie.abc.models.persistent.JsonBlob;
import nz.co.garlerex.android.movie.abc.models.persistent.Seat;
import nz.co.garlerex.android.movie.abc.models.persistent.Session;
import nz.co.garlerex.android.movie.abc.models.persistent.Ticket;
import nz.co.garlerex.android.movie.abc.ui.activities.MainActivity;

/**
 * The bookings that an older version of the app kept are moved at start; a
 * member's bookings of tickets or food, made through the wizard or synced from the server, show in
 * purchases as current or past and open with their barcode; a past visit is rated; a booking goes into the
 * calendar once, and is shared in full by mail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class BookingsTest {

    /**
     * The app as it starts after an upgrade from 4.2, whose bookings are in its preferences, and
     * whose database an older version left at version 4, before the bookingdetail table. Otto
     * finds no subscriber methods that a subclass inherits, so the app's own handlers (films
     * followed by their sessions, sign in and out) don't run in it: tests that need them start
     * the app itself.
     */
    public static class UpgradedApplication extends VistaApplication {
        @Override
        public void onCreate() {
            // the stored string may start with the record separator
            oldPreferences(this).edit().putString(BookingConverter.PREF_ALL_BOOKINGS_4_2,
                    "|" + record(DateTime.now().plusDays(2), "Riverside", "2 x Adult, The Long Harbour", "F5,F6", "WB1001")
                            + "|" + record(DateTime.now().minusDays(20), "Hilltop", "1 x Child, Paper Kites", "A1", "WB0999")).commit();
            SQLiteDatabase database = openOrCreateDatabase("vistaMobileDatabase.db", MODE_PRIVATE, null);
            try {
                for (Class<?> table : new Class<?>[] {Booking.class, Cinema.class, Film.class, Session.class, Ticket.class,
                        Seat.class, Customer.class, JsonBlob.class}) {
                    TableUtils.createTable(new AndroidConnectionSource(database), table);
                }
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
            database.setVersion(4);
            database.close();
            super.onCreate();
        }

        private static String record(DateTime date, String cinema, String tickets, String seats, String id) {
            return cinema + "~" + tickets + "~" + seats + "~Level 2~" + id + "~" + id + "~7~" + date.toString("yyyy M d H m");
        }
    }

    @BeforeClass
    public static void serve() throws Exception {
        StartApp.serve();
    }

    /** The cinema server of a test that signs alice in: her bookings of other tests are not on it. */
    private StubServer server;

    @After
    public void finish() throws Exception {
        DateTimeUtils.setCurrentMillisSystem();
        TestApp.finish();
        if (server != null) {
            server.stop();
        }
        // a device starts the next app with its own database, but ORMLite's shared helper is a
        // static that Robolectric keeps, with this test's bookings
        OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), VistaDbHelper.class).close();
        OpenHelperManager.setHelper(null);
    }

    private static SharedPreferences oldPreferences(Context context) {
        return context.getSharedPreferences("vista" + context.getPackageName(), Context.MODE_PRIVATE);
    }

    private static View shown(MainActivity activity, int id) {
        return find(activity.getWindow().getDecorView(), id);
    }

    private static View find(View view, int id) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) shown(activity, id)).getText().toString();
    }

    private static void waitFor(final MainActivity activity, final int id) throws Exception {
        StartApp.idleUntil(() -> shown(activity, id) != null);
    }

    /** The lists of the purchases page on show: its current bookings, then its past purchases. */
    private static List<ListView> purchases(MainActivity activity) {
        List<ListView> lists = new ArrayList<>();
        View pager = shown(activity, R.id.pager);
        if (pager != null) {
            views(pager, ListView.class, lists);
        }
        return lists;
    }

    private static boolean quiet() {
        return VistaApplication.getCurrent().produceNetworkState().state == NetworkState.QUIET;
    }

    /**
     * Once the app is quiet (its purchases synced), the list of the purchases page (0 current
     * bookings, 1 past purchases) that shows the film.
     */
    private static ListView listing(final MainActivity activity, final int list, final String film) throws Exception {
        StartApp.idleUntil(() -> quiet() && purchases(activity).size() == 2 && titles(purchases(activity).get(list)).contains(film));
        return purchases(activity).get(list);
    }

    /** The film titles of the list's rows by position; null for a month header or a food order. */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            TextView title = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.filmTitle);
            titles.add(title == null ? null : title.getText().toString());
        }
        return titles;
    }

    /** The points earned that the month header at the top of the list shows, with a member signed in. */
    private static String pointsEarned(ListView list) {
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.myVistaPointsEarned)).getText().toString();
    }

    /** Opens the row of the film in the list, as a tap on it does, and waits for the booking page. */
    private static void open(MainActivity activity, ListView list, String film) throws Exception {
        list.performItemClick(null, titles(list).indexOf(film), 0);
        waitFor(activity, R.id.barcode_reference);
    }

    /** Starts the app against a server of the test's own, with alice signed in. */
    private MainActivity signedIn() throws Exception {
        server = StubServer.start(0);
        settings("vista_hostUrl", server.getBaseUrl());
        settings("vista_odataUrl", server.getBaseUrl() + "/WSVistaWebClient/OData.svc/");
        settings("vista_cdnUrl", server.getBaseUrl() + "/CDN");
        settings("vista_autoSeatSelection", "true");
        MainActivity activity = (MainActivity) StartApp.launch();
        signIn(activity);  // a fresh install starts on the login page
        return activity;
    }

    /** Signs alice in on the login page on show, and waits until she is signed in. */
    private static void signIn(MainActivity activity) throws Exception {
        TestApp.signIn(activity, "alice", "popcorn1");
        final LoyaltyService loyalty = Injection.getInjector().getInstance(LoyaltyService.class);
        StartApp.idleUntil(() -> loyalty.isMemberLoggedIn() && quiet());
    }

    /**
     * Buys an adult ticket of Second Helping at Harbourside tomorrow at 8:45 PM for the member
     * signed in, paid with her saved card, and opens the booking page as the paid order does;
     * returns the booking id.
     */
    private static String buy(MainActivity activity) throws Exception {
        openDrawerEntry(activity, MenuOption.Cinemas);
        StartApp.idleUntil(texts(activity, "Harbourside"));
        tapRow(activity.findViewById(R.id.content_frame), "Harbourside");
        click(page(activity, "Harbourside"), R.id.dateIncrease);
        tapRow(page(activity, "Second Helping"), "Second Helping");
        tapRow(page(activity, "8:45 PM"), "8:45 PM");
        tickets(activity, "Adult", 1);
        click(page(activity, "Total: $15.50"), R.id.fragment_wizard_ticket_select_next_button);
        click(page(activity, "Popcorn"), R.id.button_Next);
        return pay(activity);
    }

    /**
     * From the customer details, with alice's own, pays the order with her saved card and opens the
     * booking page as the paid order does; returns the booking id.
     */
    private static String pay(final MainActivity activity) throws Exception {
        click(page(activity, "Alice"), R.id.next_button);
        View payment = page(activity, "************4242");
        click(payment, R.id.radio_btn);
        ((Checkable) payment.findViewById(R.id.fragment_wizard_payment_terms_and_conditions_checkbox)).setChecked(true);
        click(payment, R.id.wizard_payment_pay_now_button);
        final Intent[] show = new Intent[1];
        StartApp.idleUntil(() -> {
            show[0] = shadowOf(activity).getNextStartedActivity();
            return show[0] != null && MainActivity.ACTION_SHOW_BOOKING.equals(show[0].getAction());
        });
        // the activity is single top: the booking opens in it
        new Instrumentation().callActivityOnNewIntent(activity, show[0]);
        waitFor(activity, R.id.payment_successful);
        return show[0].getStringExtra(MainActivity.EXTRA_BOOKING_ID);
    }

    @Test
    @Config(application = UpgradedApplication.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)  // texts measured as drawn
    public void oldBookingsAreMovedIntoPurchasesAndOpenWithTheirBarcode() throws Exception {
        final MainActivity activity = (MainActivity) StartApp.launch();
        openDrawerEntry(activity, MenuOption.Purchases);
        // the tab strip shows its tabs' names above its indicator
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) shown(activity, R.id.tabs);
        TextView tab = (TextView) ((ViewGroup) tabs.getChildAt(0)).getChildAt(0);
        assertTrue(tab.getBaseline() <= tabs.getHeight() - tabs.getIndicatorHeight());
        assertEquals(Arrays.asList("Paper Kites"), titles(listing(activity, 1, "Paper Kites")));
        ListView current = listing(activity, 0, "The Long Harbour");
        assertEquals(Arrays.asList("The Long Harbour"), titles(current));
        // their totals are not known: the rows show none
        assertEquals("", ((TextView) current.getAdapter().getView(0, null, current).findViewById(R.id.bookingTotalValue)).getText().toString());
        assertEquals("", oldPreferences(activity).getString(BookingConverter.PREF_ALL_BOOKINGS_4_2, null));
        assertEquals("", oldPreferences(activity).getString(BookingConverter.PREF_ALL_BOOKINGS_4_3, null));

        open(activity, current, "The Long Harbour");
        assertEquals("WB1001", text(activity, R.id.barcode_reference));
        assertEquals("The Long Harbour", text(activity, R.id.filmTitle));
        assertTrue(texts(activity.findViewById(R.id.content_frame)).contains("Row F, seats 5-6"));

        shown(activity, R.id.barcode_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView barcode = (ImageView) dialog.findViewById(R.id.barcodeImage);
        assertTrue(((BitmapDrawable) barcode.getDrawable()).getBitmap().getWidth() > 0);

        // a member's lists count points by month, and an old booking's are not known
        dialog.dismiss();
        openDrawerEntry(activity, MenuOption.Login);
        signIn(activity);
        openDrawerEntry(activity, MenuOption.Purchases);
        assertEquals(VistaSettings.INSTANCE.getFormattedPoints(0), pointsEarned(listing(activity, 0, "The Long Harbour")));
    }

    @Test
    public void aMembersBookingShowsInPurchasesAndComesBackFromTheServerWhenSheSignsInAgain() throws Exception {
        final MainActivity activity = signedIn();
        String bookingId = buy(activity);
        // the booking page labels its points
        assertEquals(Arrays.asList(activity.getString(R.string.payment_complete_points_earned_label), VistaSettings.INSTANCE.getFormattedPoints(16)),
                texts(shown(activity, R.id.user_points_points_earned_row)));
        // its calendar event has the tickets, then the seats on a line of their own
        Robolectric.setupContentProvider(Calendar.class, "com.android.calendar");
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_calendar, 0);
        String event = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra(CalendarContract.Events.DESCRIPTION);
        assertTrue(event, event.contains("\n1 x Adult\nSeats: Row F"));

        // under the booking, the purchases page has it among the current bookings, once, and its
        // month's header counts the points it earned: a dollar each of the $16.25 paid
        activity.onBackPressed();
        ListView current = listing(activity, 0, "Second Helping");
        assertEquals(1, Collections.frequency(titles(current), "Second Helping"));
        final String points = VistaSettings.INSTANCE.getFormattedPoints(16);
        assertEquals(points, pointsEarned(current));

        // signing out drops her bookings from the device; signing in fetches them from the server
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_logout));
        assertNull(Injection.getInjector().getInstance(BookingService.class).getBookingDetailsForId(bookingId));
        openDrawerEntry(activity, MenuOption.Login);
        signIn(activity);
        openDrawerEntry(activity, MenuOption.Purchases);
        final ListView synced = listing(activity, 0, "Second Helping");
        assertEquals(1, Collections.frequency(titles(synced), "Second Helping"));
        // its points come with the member's transactions, which are merged into it after the search
        StartApp.idleUntil(() -> points.equals(pointsEarned(synced)));
        open(activity, synced, "Second Helping");
        assertEquals(bookingId, text(activity, R.id.barcode_reference));
    }

    @Test
    public void aPastBookingOffersTheRatingOfTheVisitAndShowsWhenItIsRated() throws Exception {
        final MainActivity activity = signedIn();
        buy(activity);

        // before the session there is nothing to rate
        activity.onBackPressed();
        open(activity, listing(activity, 0, "Second Helping"), "Second Helping");
        assertNull(shown(activity, R.id.user_rating_button));

        // three days on, the booking is a past purchase, and its page offers the rating
        DateTimeUtils.setCurrentMillisOffset(3 * 24 * 3600 * 1000L);
        openDrawerEntry(activity, MenuOption.Purchases);
        open(activity, listing(activity, 1, "Second Helping"), "Second Helping");
        rateButtonReads(activity, R.string.booking_rate_experience);

        // when the server can't be reached as it is sent, the rating is not kept: the form closes
        // with an error
        openRatingForm(activity);
        settings("vista_hostUrl", "http://localhost:1");
        rateExperience(activity);
        StartApp.idleUntil(() -> activity.getString(R.string.rating_error_ratings_submission).equals(ShadowToast.getTextOfLatestToast()));
        settings("vista_hostUrl", server.getBaseUrl());
        rateButtonReads(activity, R.string.booking_rate_experience);

        // once it is kept, the booking's button tells that the visit is rated
        openRatingForm(activity);
        rateExperience(activity);
        rateButtonReads(activity, R.string.home_rate_experience);
    }

    @Test
    public void aFoodOrderShowsInPurchasesByItsCinemaAndOpens() throws Exception {
        final MainActivity activity = signedIn();
        openDrawerEntry(activity, MenuOption.FoodAndDrink);
        StartApp.idleUntil(texts(activity, "Harbourside"));
        tapRow(activity.findViewById(R.id.content_frame), "Harbourside");
        tapRow(page(activity, "Snacks"), "Snacks");
        click(row(page(activity, "Popcorn"), "Popcorn"), R.id.plus_button);
        click(page(activity, "Popcorn"), R.id.button_Next);
        click(page(activity, activity.getString(R.string.concession_add_food_n_drink)), R.id.buttonNext);
        String bookingId = pay(activity);

        activity.onBackPressed();
        StartApp.idleUntil(() -> quiet() && purchases(activity).size() == 2 && purchases(activity).get(0).getCount() > 0);
        ListView current = purchases(activity).get(0);
        View row = current.getAdapter().getView(1, null, current);  // under the month's header
        assertEquals("Harbourside", ((TextView) row.findViewById(R.id.cinemaName)).getText().toString());
        current.performItemClick(row, 1, 0);
        waitFor(activity, R.id.barcode_reference);
        assertEquals(bookingId, text(activity, R.id.barcode_reference));

        // eight days on, the order that was never collected has expired: a past purchase
        DateTimeUtils.setCurrentMillisOffset(8 * 24 * 3600 * 1000L);
        openDrawerEntry(activity, MenuOption.Purchases);
        StartApp.idleUntil(() -> quiet() && purchases(activity).size() == 2 && purchases(activity).get(1).getCount() > 0);
        ListView past = purchases(activity).get(1);
        row = past.getAdapter().getView(1, null, past);
        assertEquals("Harbourside", ((TextView) row.findViewById(R.id.cinemaName)).getText().toString());
        assertEquals(0, purchases(activity).get(0).getCount());
    }

    /** Waits until the booking's rate button shows the text, once the member's ratings have come. */
    private static void rateButtonReads(final MainActivity activity, int text) throws Exception {
        final String label = activity.getString(text);
        StartApp.idleUntil(() -> shown(activity, R.id.user_rating_button) != null && label.equals(text(activity, R.id.user_rating_button)));
    }

    /** Opens the rating form from the booking's rate button; it loads the member's earlier ratings. */
    private static void openRatingForm(MainActivity activity) throws Exception {
        shown(activity, R.id.user_rating_button).performClick();
        waitFor(activity, R.id.fragment_rate_movie_done_button);
    }

    /** Scores the visit 9 on the rating form and taps Done. */
    private static void rateExperience(MainActivity activity) throws Exception {
        SeekBar score = (SeekBar) shown(activity, R.id.ratings_form_rating_experience).findViewById(R.id.ratings_section_score);
        score.setProgress(9);
        shadowOf(score).getOnSeekBarChangeListener().onProgressChanged(score, 9, true);
        shown(activity, R.id.fragment_rate_movie_done_button).performClick();
    }

    @Test
    @Config(application = UpgradedApplication.class)
    public void aBookingGoesIntoTheCalendarOnceAndIsSharedInFullByMail() throws Exception {
        Robolectric.setupContentProvider(Calendar.class, "com.android.calendar");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(MainActivity.ACTION_SHOW_BOOKING).putExtra(MainActivity.EXTRA_BOOKING_ID, "WB1001")).setup().get();
        waitFor(activity, R.id.barcode_reference);
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();

        menu.performIdentifierAction(R.id.menu_calendar, 0);
        Intent insert = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        String description = insert.getStringExtra(CalendarContract.Events.DESCRIPTION);
        assertTrue(description, description.contains("WB1001"));

        Calendar.descriptions.add(description);
        menu.performIdentifierAction(R.id.menu_calendar, 0);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(activity.getString(R.string.fragment_booking_event_exists), ShadowToast.getTextOfLatestToast());

        // a mail app gets a subject and the booking in full, any other app a line about the film
        List<ResolveInfo> apps = new ArrayList<>();
        for (String app : new String[] {"org.example.mail", "org.example.chat"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = app;
            info.activityInfo.name = app + ".Send";
            apps.add(info);
        }
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), apps);
        menu.performIdentifierAction(R.id.menu_email_share, 0);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Intent chat = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals("org.example.mail", mail.getPackage());
        assertEquals(activity.getString(R.string.share_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(description, mail.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(chat.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(chat.getStringExtra(Intent.EXTRA_TEXT), chat.getStringExtra(Intent.EXTRA_TEXT).startsWith("Enjoy The Long Harbour at Riverside on "));
    }

    /** The calendar app's events, as far as their descriptions go. */
    public static class Calendar extends ContentProvider {
        static final List<String> descriptions = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor events = new MatrixCursor(new String[] {"description"});
            for (String description : descriptions) {
                if (description.contains(args[0].replace("%", ""))) {
                    events.addRow(new Object[] {description});
                }
            }
            return events;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
