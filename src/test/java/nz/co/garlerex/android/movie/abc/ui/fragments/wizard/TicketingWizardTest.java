package nz.co.garlerex.android.movie.abc.ui.fragments.wizard;

import static nz.co.garlerex.android.movie.abc.StartApp.idleUntil;
import static nz.co.garlerex.android.movie.abc.TestApp.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import nz.co.garlerex.android.framework.ui.seating.views.SeatingImageView;
import nz.co.garlerex.android.movie.abc.MenuOption;
import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.StartApp;
import nz.co.garlerex.android.movie.abc.TestApp;
import nz.co.garlerex.android.movie.abc.adapters.MenuAdapter;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.feature.concessions.WizardConcessionItemSelectionFragment;
import nz.co.garlerex.android.movie.abc.ui.activities.MainActivity;
import nz.co.garlerex.android.movie.abc.ui.fragments.content.WizardContentFragment;
import nz.co.garlerex.android.movie.abc.ui.fragments.wizard.ticketselection.WizardTicketSelectionFragment;
import unnamed.AreaLayer;
import unnamed.RowLayer;
import unnamed.SeatLayer;
import unnamed.SeatMap;
import unnamed.SeatingFragment;
import unnamed.SeatingPresenter;
import unnamed.ShowtimeFormatter;

/**
 * The ticketing wizard: the first page (a cinema's films, or a film's cinemas, for
 * a day), the sessions, the tickets and vouchers, and the seats, with the app started from its
 * launcher against the cinema server's stand-in. The screen is tall, so every row of a list is
 * laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class TicketingWizardTest {

    @BeforeClass
    public static void serve() throws Exception {
        StartApp.serve();
    }

    @After
    public void finish() throws Exception {
        TestApp.finish();
    }

    // ---- helpers, also used by the concessions tests ----

    public static String string(int id, Object... arguments) {
        return RuntimeEnvironment.getApplication().getString(id, arguments);
    }

    public static void idle() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** Opens the drawer entry, as a tap on it does. */
    public static void openDrawerEntry(MainActivity activity, MenuOption option) {
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        MenuAdapter menu = (MenuAdapter) drawer.getAdapter();
        for (int i = 0; i < menu.getCount(); i++) {
            if (menu.getItem(i).option == option) {
                drawer.performItemClick(null, i, menu.getItemId(i));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of the wizard page on show, once it shows the text. */
    public static View page(final Activity activity, final String text) throws Exception {
        final View[] page = new View[1];
        try {
            idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    Fragment fragment = pageFragment(activity);
                    page[0] = fragment == null ? null : fragment.getView();
                    return page[0] != null && texts(page[0]).contains(text);
                }
            });
        } catch (AssertionError e) {
            throw new AssertionError("no page shows " + text + ": " + texts(activity.getWindow().getDecorView()));
        }
        return page[0];
    }

    /** The fragment of the wizard page on show: the pager's current page, by its name. */
    public static Fragment pageFragment(Activity activity) {
        Fragment wizard = ((MainActivity) activity).getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (!(wizard instanceof WizardContentFragment) || wizard.getView() == null) {
            return null;
        }
        ViewPager pager = (ViewPager) wizard.getView().findViewById(R.id.wizard_content_view_pager);
        String name = OrderState.INSTANCE.getCurrentWizardPageNames().get(pager.getCurrentItem());
        for (Fragment fragment : wizard.getChildFragmentManager().getFragments()) {
            if (fragment instanceof VistaWizardFragment && name.equals(((VistaWizardFragment) fragment).getKey())) {
                return fragment;
            }
        }
        return null;
    }

    /** The row of a list under the view that shows the text. */
    public static View row(View view, String text) {
        List<ListView> lists = new ArrayList<>();
        views(view, ListView.class, lists);
        for (ListView list : lists) {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) {
                    return list.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Taps the row of a list under the view that shows the text. */
    public static void tapRow(View view, String text) {
        View row = row(view, text);
        ListView list = (ListView) row.getParent();
        int position = list.getFirstVisiblePosition() + list.indexOfChild(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends View> void views(View view, Class<T> type, List<T> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /** Taps the camera, which starts the scanner app, and answers as that app with the barcode. */
    public static void scan(Activity activity, View view, int camera, String barcode) throws Exception {
        Intent scanner = new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT);
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.google.zxing.client.android";
        app.activityInfo.name = "CaptureActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(scanner, app);
        click(view, camera);
        Intent scan = new Intent();
        scan.putExtra("SCAN_RESULT", barcode);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, scan);
    }

    public static void click(View view, int id) throws Exception {
        view.findViewById(id).performClick();
        idle();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The message of the dialog on show, which is then closed; null when none shows. */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        dialog.dismiss();
        return String.valueOf(shadowOf((AlertDialog) dialog).getMessage());
    }

    /** From the drawer's cinemas to the first page of the wizard for the cinema, for tomorrow. */
    public static MainActivity cinemaFirst(String cinema) throws Exception {
        MainActivity activity = (MainActivity) StartApp.launch();
        openDrawerEntry(activity, MenuOption.Cinemas);
        idleUntil(texts(activity, cinema));
        tapRow(activity.findViewById(R.id.content_frame), cinema);
        // tomorrow: every session of the day is still to come, whatever the time now
        click(page(activity, cinema), R.id.dateIncrease);
        return activity;
    }

    /** Tickets of the type added with its plus button, then Next, on the tickets page. */
    public static void tickets(MainActivity activity, String type, int count) throws Exception {
        View adult = row(page(activity, type), type);
        for (int i = 0; i < count; i++) {
            click(adult, R.id.plus_btn);
        }
    }

    /**
     * The tickets page of the film's session at the cinema tomorrow. The orders of the tests hold
     * their seats on the server for the run, so each test that orders tickets has a session of its
     * own.
     */
    public static MainActivity session(String cinema, String film, String time) throws Exception {
        MainActivity activity = cinemaFirst(cinema);
        tapRow(page(activity, film), film);
        tapRow(page(activity, time), time);
        page(activity, "Adult");
        return activity;
    }

    /** The seat page of the session, with two adult tickets. */
    public static MainActivity toSeats(String cinema, String film, String time) throws Exception {
        MainActivity activity = session(cinema, film, time);
        tickets(activity, "Adult", 2);
        click(page(activity, "Adult"), R.id.fragment_wizard_ticket_select_next_button);
        page(activity, string(R.string.seat_selection_legend_companion));
        return activity;
    }

    /** The texts on show under the view, with the narrow spaces of times as plain ones. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        for (String text : StartApp.texts(view)) {
            texts.add(text.replace('\u202f', ' ').replace('\u00a0', ' '));
        }
        return texts;
    }

    public static Callable<Boolean> texts(final Activity activity, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(activity.getWindow().getDecorView()).contains(text);
            }
        };
    }

    /** Taps the seat of the row, by its label, on the seat map as a finger does. */
    public static void tapSeat(MainActivity activity, String row, String seat) throws Exception {
        SeatingFragment seating = null;
        for (Fragment fragment : pageFragment(activity).getChildFragmentManager().getFragments()) {
            if (fragment instanceof SeatingFragment && fragment.getView() != null && fragment.getView().isShown()) {
                seating = (SeatingFragment) fragment;
            }
        }
        Field presenter = SeatingFragment.class.getDeclaredField("seatingPresenter");
        presenter.setAccessible(true);
        Field map = SeatingPresenter.class.getDeclaredField("seatMap");
        map.setAccessible(true);
        final SeatingImageView image = (SeatingImageView) seating.getView();
        for (int i = 0; i < 50 && !(image.isLaidOut() && image.getDrawable() != null); i++) {
            idle();  // the map is fitted to the view once the view is laid out
        }
        for (AreaLayer area : ((SeatMap) map.get(presenter.get(seating))).getAreas()) {
            for (RowLayer seatRow : area.getRows()) {
                for (SeatLayer place : seatRow.getCells()) {
                    if (seatRow.getLabel().equals(row) && place.getLabel().equals(seat)) {
                        float[] point = {(place.getLeft() + place.getRight()) / 2, (place.getTop() + place.getBottom()) / 2};
                        image.getImageMatrix().mapPoints(point);
                        long time = SystemClock.uptimeMillis();
                        image.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
                        image.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, point[0], point[1], 0));
                        idle();  // a single tap is told once the double-tap time has passed
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no seat " + row + seat);
    }

    private static int ticketsInOrder() {
        return OrderState.INSTANCE.getSelectedTickets().getValue().getTotalCountIncludingVouchers();
    }

    private static void waitForTicketsInOrder(final int count) throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ticketsInOrder() == count;
            }
        });
    }

    // ---- the first page ----

    @Test
    public void cinemaFirstPageListsTheCinemasFilmsForTheDayChosen() throws Exception {
        MainActivity activity = cinemaFirst("Harbourside");

        View page = page(activity, "Second Helping");
        assertTrue(page.findViewById(R.id.dateDecrease).isEnabled());
        // its sessions tomorrow, and no film that Harbourside doesn't show
        assertTrue(texts(row(page, "Second Helping")).contains("6:30 PM 8:45 PM "));
        assertFalse(texts(page).contains("The Long Harbour"));

        click(page, R.id.dateDecrease);
        assertFalse(page.findViewById(R.id.dateDecrease).isEnabled());  // today: no going back
        click(page, R.id.dateDecrease);
        assertEquals(OrderState.INSTANCE.getCurrentlySelectedDate().getValue().withMillisOfDay(0),
                org.joda.time.DateTime.now().withMillisOfDay(0));
    }

    @Test
    public void filmFirstPageListsTheCinemasShowingTheFilmAndTheCalendarPicksTheDay() throws Exception {
        MainActivity activity = (MainActivity) StartApp.launch();
        openDrawerEntry(activity, MenuOption.Films);
        idleUntil(texts(activity, "Second Helping"));
        tapRow(activity.findViewById(R.id.content_frame), "Second Helping");

        click(page(activity, "A chef and a food critic swap jobs for a week."), R.id.date_increase);
        View page = page(activity, "Hilltop");
        assertTrue(texts(row(page, "Harbourside")).contains("6:30 PM 8:45 PM "));
        assertTrue(texts(row(page, "Hilltop")).contains("1:45 PM 7:00 PM 9:30 PM "));
        assertFalse(texts(page).contains("Riverside"));

        // the calendar offers the days with sessions; a day picked becomes the page's day
        click(page, R.id.date_detail);
        Dialog calendar = ShadowDialog.getLatestDialog();
        List<com.squareup.timessquare.CalendarCellView> days = new ArrayList<>();
        views(calendar.getWindow().getDecorView(), com.squareup.timessquare.CalendarCellView.class, days);
        org.joda.time.DateTime third = org.joda.time.DateTime.now().plusDays(3).withMillisOfDay(0);
        for (com.squareup.timessquare.CalendarCellView day : days) {
            // the first month shown with that day is the month of the third day from now
            if (day.isCurrentMonth() && day.isSelectable()
                    && day.getDayOfMonthTextView().getText().toString().equals(String.valueOf(third.getDayOfMonth()))) {
                day.performClick();
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(calendar.isShowing());
        assertEquals(third, OrderState.INSTANCE.getCurrentlySelectedDate().getValue().withMillisOfDay(0));
        tapRow(page(activity, "Hilltop"), "Hilltop");
        assertEquals("0002", OrderState.INSTANCE.getCinemaId().getValue());
        page(activity, "7:00 PM");

        // a film not yet open shows from a later day, which the page offers
        openDrawerEntry(activity, MenuOption.Films);
        idleUntil(texts(activity, "Northern Lights"));
        tapRow(activity.findViewById(R.id.content_frame), "Northern Lights");
        page(activity, "No cinemas are showing this film on this day. Next showing: " + ShowtimeFormatter.formatDate(activity, third));
    }

    // ---- sessions ----

    @Test
    public void sessionPageListsTheDaysSessionsAndTheOnePickedOpensItsTickets() throws Exception {
        MainActivity activity = cinemaFirst("Harbourside");
        tapRow(page(activity, "Second Helping"), "Second Helping");

        View sessions = page(activity, "8:45 PM");
        assertTrue(texts(sessions).contains("6:30 PM"));
        tapRow(sessions, "8:45 PM");

        View tickets = page(activity, "Adult");
        assertTrue(texts(tickets).toString(), texts(tickets).toString().contains("8:45 PM"));
        assertTrue(texts(tickets).containsAll(java.util.Arrays.asList("Child", "Senior", string(R.string.ticket_selection_voucher_group))));
        assertNotNull(OrderState.INSTANCE.getTicketingSessionId().getValue());
    }

    // ---- tickets and vouchers ----

    @Test
    public void ticketsAddedWithThePlusButtonGoInTheOrderAndNextOpensTheSeats() throws Exception {
        MainActivity activity = session("Harbourside", "Second Helping", "8:45 PM");
        View page = page(activity, "Adult");
        assertFalse(page.findViewById(R.id.fragment_wizard_ticket_select_next_button).isEnabled());

        tickets(activity, "Adult", 2);
        tickets(activity, "Child", 1);
        assertEquals(3, ticketsInOrder());
        assertTrue(texts(page).contains(string(R.string.total_value, "$49.50")));
        click(row(page, "Child"), R.id.minus_btn);
        assertEquals(2, ticketsInOrder());
        assertTrue(texts(page).contains(string(R.string.total_value, "$37.00")));

        click(page, R.id.fragment_wizard_ticket_select_next_button);
        page(activity, string(R.string.seat_selection_legend_companion));
        assertTrue(pageFragment(activity) instanceof WizardSeatSelectionFragment);
    }

    @Test
    public void ticketRulesRefuseTicketsOverTheLimitsAndForNonMembersOnly() throws Exception {
        MainActivity activity = session("Harbourside", "Second Helping", "6:30 PM");
        View page = page(activity, "Adult");

        settings("vista_maxTicketsAllowed", "3");
        tickets(activity, "Adult", 2);
        tickets(activity, "Child", 2);
        assertEquals(3, ticketsInOrder());
        assertEquals("1", ((TextView) row(page, "Child").findViewById(R.id.data_text)).getText().toString());

        // with the minus buttons back to none, Next can't be pressed
        click(row(page, "Child"), R.id.minus_btn);
        click(row(page, "Adult"), R.id.minus_btn);
        click(row(page, "Adult"), R.id.minus_btn);
        assertEquals(0, ticketsInOrder());
        assertFalse(page.findViewById(R.id.fragment_wizard_ticket_select_next_button).isEnabled());

        // when only loyalty tickets may be bought, a fixed price ticket is refused
        settings("vista_allowLoyaltyPurchasesOnly", "true");
        tickets(activity, "Senior", 1);
        assertEquals(0, ticketsInOrder());
        assertEquals("0", ((TextView) row(page, "Senior").findViewById(R.id.data_text)).getText().toString());
    }

    @Test
    public void memberTicketsShowOnceTheMemberLogsInAndNoMoreThanTheirQuantityIsTaken() throws Exception {
        final MainActivity activity = session("Harbourside", "Second Helping", "6:30 PM");
        View page = page(activity, "Adult");
        assertFalse(texts(page).contains("Member Reward"));

        click(page, R.id.fragment_wizard_ticket_select_login_button);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.user_name_edit_text) != null;
            }
        });
        ((EditText) activity.findViewById(R.id.user_name_edit_text)).setText("alice");
        ((EditText) activity.findViewById(R.id.password_edit_text)).setText("popcorn1");
        click(activity.getWindow().getDecorView(), R.id.loyalty_login_button);

        page(activity, "Member Reward");
        tickets(activity, "Member Reward", 3);
        assertEquals(2, ticketsInOrder());
    }

    @Test
    public void vouchersTypedWithTheirPinOrScannedAreValidatedByTheServerAndCanBeRemoved() throws Exception {
        MainActivity activity = session("Harbourside", "Paper Kites", "10:30 AM");
        View page = page(activity, string(R.string.ticket_selection_voucher_group));
        settings("vista_vouchersRequirePINs", "true");

        click(row(page, string(R.string.ticket_selection_voucher_group)), R.id.group_description_text);
        EditText barcode = (EditText) page.findViewById(R.id.voucher_barcode_edit);
        EditText pin = (EditText) page.findViewById(R.id.voucher_pin_edit);
        barcode.setText("VC10001");
        pin.setText("1234");
        pin.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return toast() != null;
            }
        });
        assertEquals(string(R.string.txt_voucher_incorrect_pin), toast());
        assertEquals(0, ticketsInOrder());

        pin = (EditText) page.findViewById(R.id.voucher_pin_edit);
        pin.setText("4321");
        pin.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idleUntil(texts(activity, "0001"));  // the voucher's row shows the end of its barcode
        assertEquals(1, ticketsInOrder());
        assertTrue(page.findViewById(R.id.fragment_wizard_ticket_select_next_button).isEnabled());

        // the camera starts the scanner app, which answers with the barcode of the second one; it
        // needs no PIN
        settings("vista_vouchersRequirePINs", "false");
        scan(activity, page, R.id.camera_image, "VC10002");
        idleUntil(texts(activity, "0002"));
        assertEquals(2, ticketsInOrder());

        click(row(page, "0001"), R.id.minus_btn);
        waitForTicketsInOrder(1);
        assertFalse(texts(page).contains("0001"));

        // with the vouchers all taken out again, a ticket still goes through to the seats
        click(row(page, "0002"), R.id.minus_btn);
        waitForTicketsInOrder(0);

        // a voucher taken out can be added again and taken out again
        scan(activity, page, R.id.camera_image, "VC10002");
        idleUntil(texts(activity, "0002"));
        assertEquals(1, ticketsInOrder());
        click(row(page, "0002"), R.id.minus_btn);
        waitForTicketsInOrder(0);
        tickets(activity, "Adult", 1);
        click(page, R.id.fragment_wizard_ticket_select_next_button);
        page(activity, string(R.string.seat_selection_legend_companion));
    }

    // ---- seats ----

    @Test
    public void seatsPickedOnTheMapAreSetOnTheOrderAndTheFoodPageFollows() throws Exception {
        MainActivity activity = toSeats("Riverside", "Paper Kites", "10:00 AM");
        View page = page(activity, string(R.string.seat_selection_legend_companion));
        assertFalse(page.findViewById(R.id.buttonNext).isEnabled());

        tapSeat(activity, "A", "1");
        tapSeat(activity, "A", "2");
        assertTrue(page.findViewById(R.id.buttonNext).isEnabled());
        click(page, R.id.buttonNext);

        page(activity, "Cinema 2; Row A, seats 1-2");  // as the server has them
        assertTrue(pageFragment(activity) instanceof WizardConcessionItemSelectionFragment);
        assertEquals(2, OrderState.INSTANCE.getSelectedSeats().getValue().getSelectedSeats().size());
    }

    @Test
    public void seatRulesRefuseGapsAndPartSofasAndWarnOfCompanionAndWheelchairSeats() throws Exception {
        MainActivity activity = toSeats("Harbourside", "Second Helping", "6:30 PM");
        View page = page(activity, string(R.string.seat_selection_legend_companion));
        String gap = string(R.string.seat_selection_validation_error_alert_message_empty_space_in_between_seats);

        // two tickets can't fill a sofa of three, so none of it is taken
        tapSeat(activity, "H", "1");
        assertFalse(page.findViewById(R.id.buttonNext).isEnabled());

        tapSeat(activity, "A", "1");
        tapSeat(activity, "A", "3");  // one seat between
        click(page, R.id.buttonNext);
        assertEquals(gap, dialogMessage());

        tapSeat(activity, "A", "2");  // takes the place of A1: one seat left by the aisle
        click(page, R.id.buttonNext);
        assertEquals(gap, dialogMessage());
        assertTrue(pageFragment(activity) instanceof WizardSeatSelectionFragment);

        // the wheelchair seat may be bought (the settings), so it is a gap when left alone
        tapSeat(activity, "G", "12");
        tapSeat(activity, "G", "13");
        assertEquals(string(R.string.seat_selection_validation_warning_alert_message_companion_seat_warning), dialogMessage());
        click(page, R.id.buttonNext);
        assertEquals(gap, dialogMessage());

        tapSeat(activity, "G", "14");
        assertEquals(string(R.string.seat_selection_validation_warning_alert_message_special_seat_warning), dialogMessage());
        click(page, R.id.buttonNext);
        page(activity, "Screen 2; Row G, seats 13-14");
    }

    // ---- which page comes after the tickets ----

    @Test
    public void withSeatsChosenByTheServerTheTicketsAreFollowedByTheFoodAndWithNoFoodByTheCustomerDetails() throws Exception {
        MainActivity activity = session("Riverside", "Paper Kites", "12:30 PM");
        settings("vista_autoSeatSelection", "true");
        tickets(activity, "Adult", 2);
        click(page(activity, "Adult"), R.id.fragment_wizard_ticket_select_next_button);

        View food = page(activity, "Popcorn");
        assertTrue(pageFragment(activity) instanceof WizardConcessionItemSelectionFragment);
        assertEquals(2, OrderState.INSTANCE.getSelectedSeats().getValue().getSelectedSeats().size());

        // nothing to eat: the summary of the food is skipped
        click(food, R.id.button_Next);
        page(activity, string(R.string.total_value, "$38.50"));
        assertEquals(WizardCustomerDetailsFragment.class, pageFragment(activity).getClass());
    }
}
