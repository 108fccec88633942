/*
 * Drives the app's cinema screens end to end under Robolectric, with a simulated GPS fix set
 * before each test. The main activity is opened from the drawer, and each filter visit follows the
 * same order: openFilter, then pick or tapRow, then closeFilter, then resume, after which the main
 * list is read back as text through rows or films. The shared state is the user settings singleton
 * and the order state. The settings singleton is reset around every test; tests assert on the
 * order state after a tap starts an order.
 */
package nz.co.garlerex.android.movie.abc.ui.fragments.components;

import static nz.co.garlerex.android.movie.abc.ui.fragments.components.FilmPagesTest.open;
import static nz.co.garlerex.android.movie.abc.ui.fragments.components.FilmPagesTest.shows;
import static nz.co.garlerex.android.movie.abc.ui.fragments.components.FilmPagesTest.text;
import static nz.co.garlerex.android.movie.abc.ui.fragments.components.FilmPagesTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.astuetz.PagerSlidingTabStrip;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import nz.co.garlerex.android.movie.abc.MenuOption;
import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.StartApp;
import nz.co.garlerex.android.movie.abc.TestApp;
import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.SharedPreferencesUserSettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.VistaSettings;
import nz.co.garlerex.android.movie.abc.feature.filter.FilterActivity;
import nz.co.garlerex.android.movie.abc.models.Cinema;
import nz.co.garlerex.android.movie.abc.models.Film;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetFilmsNotification;
import nz.co.garlerex.android.movie.abc.ui.activities.CinemaInfoActivity;
import nz.co.garlerex.android.movie.abc.ui.activities.MainActivity;
import nz.co.garlerex.android.movie.abc.ui.fragments.content.TicketingWizardContentFragment;

/**
 * The cinemas list, a cinema's info and the filter settings, with the device a
 * few hundred metres from the Riverside cinema.
 */
@RunWith(RobolectricTestRunner.class)
public class CinemaPagesTest {

    @BeforeClass
    public static void serve() throws Exception {
        // Runs once for the whole class, before any activity is built, so every test talks to the
        // same served data.
        StartApp.serve();
    }

    @After
    public void finish() throws Exception {
        TestApp.finish();
        // Clears the settings singleton's in-memory choices after teardown, so favourites and
        // filter picks made here do not reach the next test.
        FilmPagesTest.forgetUserSettings();
    }

    @Before
    public void placeTheDevice() throws Exception {
        // Clears the settings again before the test, since a test class run earlier in the same
        // process may have left choices in the singleton.
        FilmPagesTest.forgetUserSettings();
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The provider must be enabled, or the simulated fix below would not be delivered to the
        // app's location lookups.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-36.8480);
        here.setLongitude(174.7630);
        here.setAccuracy(10);
        here.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(here);
    }

    /** What the list shows: the cinemas, with their distance when shown, and the headers shown. */
    static List<String> rows(ListView list) {
        // Builds each row's view afresh rather than reading attached children, so rows scrolled
        // off screen are still counted.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View view = list.getAdapter().getView(i, null, list);
            Object row = list.getAdapter().getItem(i);
            // For a cinema row, the distance is appended only while its view is visible, so a list
            // without a location shows bare names.
            if (row instanceof Cinema) {
                View distance = view.findViewById(R.id.component_cinema_distance);
                rows.add(((Cinema) row).getName() + (distance.getVisibility() == View.VISIBLE
                        ? " " + ((TextView) distance).getText() : ""));
            } else {
                // A header row adds whatever text its view shows; a header with no visible text
                // adds nothing, which is why three cinemas give exactly three rows.
                rows.addAll(StartApp.texts(view));
            }
        }
        return rows;
    }

    /**
     * Waits until the adapter exists and yields the three seeded cinemas, because the cinemas
     * arrive asynchronously after the page opens.
     */
    static ListView cinemaList(MainActivity activity) throws Exception {
        final ListView list = (ListView) activity.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null && rows(list).size() == 3);
        return list;
    }

    /** An app on the device that takes the action for the scheme. */
    static void install(String action, String scheme) {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName app = new ComponentName("com.example." + scheme, "com.example." + scheme + ".Main");
        packageManager.addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(action);
        // Implicit intents passed to startActivity carry CATEGORY_DEFAULT, so a filter without
        // that category would not match them.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        packageManager.addIntentFilterForActivity(app, filter);
    }

    /** Opens the filter from the cinemas list's filter bar, the main screen going to the back. */
    static FilterActivity openFilter(MainActivity activity) throws Exception {
        activity.findViewById(R.id.menu_filterBar).performClick();
        // Pauses the main activity the way a real switch to another screen would, so the later
        // resume runs its usual refresh.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        // Builds the filter from the intent the click actually started, keeping any extras the
        // main screen put on it.
        final FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // The region row exists only once the filter's cinema page is built, so later clicks on it
        // would fail without this wait.
        waitFor(() -> filter.findViewById(R.id.fragment_filter_cinema_region_row) != null);
        return filter;
    }

    /** Taps an item of the list that the filter started, and hands its result back to the filter. */
    static void pick(FilterActivity filter, int position) throws Exception {
        Intent started = shadowOf(filter).getNextStartedActivityForResult().intent;
        // Rebuilds whichever activity the filter started for a result, taking its class from the
        // intent's component.
        Activity list = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
        ListView items = (ListView) list.findViewById(android.R.id.list);
        View item = items.getAdapter().getView(position, null, items);
        // Some rows handle their own click and return true; otherwise the tap goes through the
        // list's item click, as the framework would do.
        if (!item.performClick()) {
            items.performItemClick(item, position, position);
        }
        // Backing out finishes the list activity, fixing its result code and data so that they can
        // be read just below.
        list.onBackPressed();
        // Delivers that result to the filter as if the system returned it; then idling runs the
        // work the filter posts to update its descriptions.
        shadowOf(filter).receiveResult(started, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Leaves the filter with its update button and brings the main screen back. */
    static void closeFilter(FilterActivity filter, MainActivity activity) {
        // Runs pending main-thread work first, so changes made on the filter's pages are applied
        // before the update button reads them.
        shadowOf(Looper.getMainLooper()).idle();
        filter.findViewById(R.id.filter_update_button).performClick();
        assertTrue(filter.isFinishing());
    }

    static void resume(MainActivity activity) {
        // Resuming the main activity after the filter finishes is what lets it pick up the new
        // selection; idling then lets the list rebuild.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean filmsReloading() {
        // True while a films reload task is still queued or running in the app's task manager;
        // tests use it to see that a filter change triggered a reload.
        return VistaApplication.getCurrent().getServiceTaskManager().taskIsRunning(GetFilmsNotification.class);
    }

    @Test
    public void cinemasListPutsFavouritesFirstAndATapStartsAnOrder() throws Exception {
        MainActivity activity = open(MenuOption.Cinemas);
        ListView list = cinemaList(activity);
        assertEquals("[Harbourside, Hilltop, Riverside]", rows(list).toString());

        // One header item with no visible text sits ahead of the cinemas, so Riverside, third in
        // rows, is at adapter position 3.
        View riverside = list.getAdapter().getView(3, null, list);
        riverside.findViewById(R.id.heartIcon).performClick();
        assertEquals("[" + activity.getString(R.string.adapter_cinemalist_favourite_cinemas_header) + ", Riverside, "
                + activity.getString(R.string.adapter_cinemalist_cinemas_header) + ", Harbourside, Hilltop]", rows(list).toString());

        // After the favourite is added, the positions are: 0 favourites header, 1 Riverside, 2
        // cinemas header, 3 Harbourside, 4 Hilltop. Tapping position 4 therefore orders at
        // Hilltop, whose id is 0002.
        list.performItemClick(list.getAdapter().getView(4, null, list), 4, 4);
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof TicketingWizardContentFragment);
        assertEquals("0002", OrderState.INSTANCE.getCinemaId().getValue());
        // The cinema-first flag records that the order began from a cinema rather than from a
        // film.
        assertEquals(Boolean.TRUE, OrderState.INSTANCE.isCinemaFirst().getValue());
    }

    @Test
    public void cinemaInfoShowsTheCinemaAndCallsOrGuidesTheUser() throws Exception {
        // Registers handlers for dial and geo intents, so that the phone and directions taps below
        // resolve to an activity.
        install(Intent.ACTION_DIAL, "tel");
        install(Intent.ACTION_VIEW, "geo");
        final MainActivity activity = open(MenuOption.Films);
        final ListView films = (ListView) activity.findViewById(android.R.id.list);
        // Six adapter items are expected, counting the section headers; position 1 is the first
        // film under the first header.
        waitFor(() -> films.getAdapter() != null && films.getAdapter().getCount() == 6);
        films.performItemClick(films.getAdapter().getView(1, null, films), 1, 1);

        // The order's first page lists the cinemas that show the film; a cinema's picture opens
        // its info.
        waitFor(() -> shows(activity, "Hilltop"));
        // The cinema names live in a list inside the order page, so the lookup goes through that
        // page's root view rather than the activity's content.
        ListView cinemas = (ListView) activity.findViewById(R.id.txtViewCinemaName).getRootView().findViewById(android.R.id.list);
        View hilltop = null;
        // Keeps the last child that shows Hilltop; if no child matches, hilltop stays null and the
        // click below fails the test.
        for (int i = 0; i < cinemas.getChildCount(); i++) {
            if (StartApp.texts(cinemas.getChildAt(i)).contains("Hilltop")) {
                hilltop = cinemas.getChildAt(i);
            }
        }
        hilltop.findViewById(R.id.imgViewCinemaImage).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(CinemaInfoActivity.class.getName(), open.getComponent().getClassName());

        Activity info = Robolectric.buildActivity(CinemaInfoActivity.class, open).setup().get();
        assertEquals("Home of the premium screen.", text(info, R.id.cinema_detail_description));
        assertEquals("Mall car park", text(info, R.id.cinema_detail_parking_info_text));

        info.findViewById(R.id.heartIcon).performClick();
        // Favouriting from the info page writes the same settings that the cinemas list reads,
        // keyed by the cinema id.
        assertTrue(SharedPreferencesUserSettings.INSTANCE.getFavouriteCinemas().contains("0002"));
        info.findViewById(R.id.cinemaPhoneLayout).performClick();
        Intent call = shadowOf(info).getNextStartedActivity();
        // Joins the action and data into one string, so a wrong number or a wrong action fails a
        // single comparison.
        assertEquals(Intent.ACTION_DIAL + " tel:09 555 0202", call.getAction() + " " + call.getData());
        info.findViewById(R.id.cinemaDirectionLayout).performClick();
        assertEquals("geo", shadowOf(info).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void cinemasNearMeKeepsThoseInTheRadiusAndReloadsFilms() throws Exception {
        MainActivity activity = open(MenuOption.Cinemas);
        ListView list = cinemaList(activity);
        FilterActivity filter = openFilter(activity);
        // the tab strip holds the tabs' names and the indicator under them
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) filter.findViewById(R.id.tabs);
        TextView tab = (TextView) ((ViewGroup) tabs.getChildAt(0)).getChildAt(0);
        // Checks that the tab strip is tall enough to hold one line of tab text plus the indicator
        // under it.
        assertTrue(tab.getLineHeight() + tabs.getIndicatorHeight() <= tabs.getHeight());

        // Turning on near-me lists the cinemas within the default radius, with their addresses;
        // Harbourside falls outside it.
        filter.findViewById(R.id.fragment_filter_cinema_cinemas_near_me_row).performClick();
        ViewGroup inRange = (ViewGroup) filter.findViewById(R.id.fragment_filter_cinema_cinemas_in_range_container);
        assertEquals("[Riverside, 12 Quay Street, Hilltop, 400 Ridge Road, Level 2]", StartApp.texts(inRange).toString());

        // Sliding to 5 km leaves only the nearest cinema.
        SeekBar radius = (SeekBar) filter.findViewById(R.id.fragment_filter_cinema_radius_seekbar);
        // Setting progress alone does not apply the radius: the filter acts when tracking stops,
        // so that callback is fired by hand, and progress 4 shows as 5 km.
        radius.setProgress(4);
        shadowOf(radius).getOnSeekBarChangeListener().onStopTrackingTouch(radius);
        assertEquals("5 km", text(filter, R.id.fragment_filter_cinema_radius_value));
        assertEquals("[Riverside, 12 Quay Street]", StartApp.texts(inRange).toString());

        // The selection changed, so leaving reloads the films for it.
        closeFilter(filter, activity);
        assertTrue(filmsReloading());
        resume(activity);
        // The distance shows once a location is known: 0.46 km from the simulated fix.
        assertEquals("[Riverside 0.46km]", rows(list).toString());
    }

    @Test
    public void aRegionAndItsCinemaChosenInTheFilterNarrowTheListAndReloadFilms() throws Exception {
        MainActivity activity = open(MenuOption.Cinemas);
        ListView list = cinemaList(activity);
        FilterActivity filter = openFilter(activity);

        filter.findViewById(R.id.fragment_filter_cinema_region_row).performClick();
        // Region position 2 is South; the cinema list picked next is then narrowed to that region,
        // where position 0 is Harbourside.
        pick(filter, 2);
        assertEquals("South", text(filter, R.id.fragment_filter_cinema_region_description));
        filter.findViewById(R.id.fragment_filter_cinema_cinemas_row).performClick();
        pick(filter, 0);
        assertEquals("Harbourside", text(filter, R.id.fragment_filter_cinema_cinemas_description));

        closeFilter(filter, activity);
        assertTrue(filmsReloading());
        resume(activity);
        // Only the chosen cinema remains in the list, and it carries no distance, since near-me
        // was not turned on.
        assertEquals("[Harbourside]", rows(list).toString());
    }

    /** Taps the row of the filter page's list that shows the text. */
    static void tapRow(FilterActivity filter, int page, String text) throws Exception {
        ((android.support.v4.view.ViewPager) filter.findViewById(R.id.pager)).setCurrentItem(page);
        // Idling lets the pager build and attach the page it was moved to before its rows are
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        // The pager keeps pages beside the current one attached, so every list under it is
        // scanned, and isShown limits a match to the page on screen.
        for (ListView list : FilmPagesTest.<ListView>views(filter.findViewById(R.id.pager), ListView.class)) {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (StartApp.texts(list.getChildAt(i)).contains(text) && list.isShown()) {
                    // Child i stands for adapter position first-visible plus i, so that sum is
                    // passed as the item's position.
                    list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, i);
                    return;
                }
            }
        }
        // Reached only when no shown row carries the text, failing the test with the text that was
        // sought.
        throw new AssertionError("no row " + text);
    }

    static List<String> films(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            // Header items are skipped, so only film titles are compared.
            if (row instanceof Film) {
                titles.add(((Film) row).getTitle());
            }
        }
        return titles;
    }

    @Test
    public void theFilmsPagesOfTheFilterSortAndNarrowTheFilmsList() throws Exception {
        final MainActivity activity = open(MenuOption.Films);
        final ListView list = (ListView) activity.findViewById(android.R.id.list);
        // Four films are expected, which with the two section headers makes the adapter's six
        // items.
        waitFor(() -> list.getAdapter() != null && films(list).size() == 4);
        activity.findViewById(R.id.bottom_filter_compound).performClick();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Page 2 of the filter holds the sort choices; after the filter closes, the titles come
        // back in reverse alphabetical order.
        tapRow(filter, 2, activity.getString(R.string.sort_reverse_alphabetically));
        closeFilter(filter, activity);
        resume(activity);
        assertEquals("[The Long Harbour, Second Helping, Paper Kites, Northern Lights]", films(list).toString());

        // Only films with a session in VMAX are left.
        activity.findViewById(R.id.bottom_filter_compound).performClick();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        filter = Robolectric.buildActivity(FilterActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The reverse sort chosen earlier is still held in the settings, so the narrowed list
        // keeps that order.
        tapRow(filter, 1, "VMAX");
        closeFilter(filter, activity);
        resume(activity);
        assertEquals("[The Long Harbour, Northern Lights]", films(list).toString());
    }

    @Test
    public void withMilesTheRadiusAndDistancesAreInMilesNearestFirst() throws Exception {
        JsonObject miles = new JsonObject();
        miles.addProperty("vista_useMiles", true);
        // Turns on miles in the app settings before any activity is built, so each distance and
        // the radius are shown in miles from the start.
        VistaSettings.INSTANCE.storeJsonSettings(miles, false);
        MainActivity activity = open(MenuOption.Cinemas);
        ListView list = cinemaList(activity);
        FilterActivity filter = openFilter(activity);

        filter.findViewById(R.id.fragment_filter_cinema_cinemas_near_me_row).performClick();
        // The default near-me radius shows as 10 mi once miles are on.
        assertEquals("10 mi", text(filter, R.id.fragment_filter_cinema_radius_value));
        closeFilter(filter, activity);
        resume(activity);
        // Once the films and sessions for the new selection are in, the list is nearest first.
        final ListView cinemas = list;
        // The rows settle only after the films reload ends, so both conditions are awaited
        // together; 0.29 mi matches the 0.46 km seen in kilometres.
        waitFor(() -> !filmsReloading() && rows(cinemas).toString().equals("[Riverside 0.29mi, Hilltop 3.63mi]"));
    }
}
