package nz.co.garlerex.android.movie.abc.ui.fragments.components.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import nz.co.garlerex.android.movie.abc.MenuOption;
import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.StartApp;
import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.adapters.MenuAdapter;
import nz.co.garlerex.android.movie.abc.db.booking.BookingConverter;
import nz.co.garlerex.android.movie.abc.ui.activities.MainActivity;

/**
 * Jobs 29, 30 and 49: the bookings that an older version of the app kept are moved at start, show
 * in purchases as upcoming or past, and open with their barcode; a booking goes into the calendar
 * once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BookingsTest.UpgradedApplication.class)
public class BookingsTest {

    /** The app as it starts after an upgrade from 4.2, whose bookings are in its preferences. */
    public static class UpgradedApplication extends VistaApplication {
        @Override
        public void onCreate() {
            oldPreferences(this).edit().putString(BookingConverter.PREF_ALL_BOOKINGS_4_2,
                    record(DateTime.now().plusDays(2), "Riverside", "2 x Adult, The Long Harbour", "F5,F6", "WB1001")
                            + "|" + record(DateTime.now().minusDays(20), "Hilltop", "1 x Child, Paper Kites", "A1", "WB0999")).commit();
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

    @After
    public void finish() throws Exception {
        StartApp.finish();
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
        StartApp.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(activity, id) != null;
            }
        });
    }

    /** The lists of the purchases page that have rows: upcoming bookings, then past purchases. */
    private static List<ListView> purchases(MainActivity activity) {
        List<ListView> lists = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), lists);
        return lists;
    }

    private static void collect(View view, List<ListView> lists) {
        if (view instanceof ListView && view.isShown() && view.getId() != R.id.left_drawer && ((ListView) view).getCount() > 0) {
            lists.add((ListView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), lists);
        }
    }

    private static String filmTitle(ListView list) {
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.filmTitle)).getText().toString();
    }

    @Test
    public void oldBookingsAreMovedIntoPurchasesAndOpenWithTheirBarcode() throws Exception {
        final MainActivity activity = (MainActivity) StartApp.launch();
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        drawer.performItemClick(null, ((MenuAdapter) drawer.getAdapter()).getIndex(MenuOption.Purchases), 0);
        StartApp.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return purchases(activity).size() == 2;
            }
        });
        List<ListView> lists = purchases(activity);
        assertEquals("The Long Harbour", filmTitle(lists.get(0)));
        assertEquals("Paper Kites", filmTitle(lists.get(1)));
        assertEquals("", oldPreferences(activity).getString(BookingConverter.PREF_ALL_BOOKINGS_4_2, null));
        assertEquals("", oldPreferences(activity).getString(BookingConverter.PREF_ALL_BOOKINGS_4_3, null));

        lists.get(0).performItemClick(null, 0, 0);
        waitFor(activity, R.id.barcode_reference);
        assertEquals("WB1001", text(activity, R.id.barcode_reference));
        assertEquals("The Long Harbour", text(activity, R.id.filmTitle));

        shown(activity, R.id.barcode_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView barcode = (ImageView) dialog.findViewById(R.id.barcodeImage);
        assertTrue(((BitmapDrawable) barcode.getDrawable()).getBitmap().getWidth() > 0);
    }

    @Test
    public void aBookingGoesIntoTheCalendarOnce() throws Exception {
        Robolectric.setupContentProvider(Calendar.class, "com.android.calendar");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(MainActivity.ACTION_SHOW_BOOKING).putExtra(MainActivity.EXTRA_BOOKING_ID, "WB1001")).setup().get();
        waitFor(activity, R.id.barcode_reference);

        shadowOf(activity).clickMenuItem(R.id.menu_calendar);
        Intent insert = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        String description = insert.getStringExtra(CalendarContract.Events.DESCRIPTION);
        assertTrue(description, description.contains("WB1001"));

        Calendar.descriptions.add(description);
        shadowOf(activity).clickMenuItem(R.id.menu_calendar);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(activity.getString(R.string.fragment_booking_event_exists), ShadowToast.getTextOfLatestToast());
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
