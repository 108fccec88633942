/*
 * Drives MainActivity under Robolectric and checks which page it shows and what texts appear.
 * StartApp.serve prepares the app once per class, StartApp.launch starts the activity in each
 * test, and TestApp.finish runs after every test. The tests change user choices through
 * userSettings and server-side options through TestApp.settings, then call the activity's entry
 * points: openDefaultPage, onBackPressed, onNewIntent, drawer clicks and menu items. assertPage
 * drains the main looper once before reading R.id.content_frame, while waitForTexts keeps idling
 * until every expected text is in the window, so background loads can finish first.
 */
package nz.co.garlerex.android.movie.abc.ui.activities;

import static nz.co.garlerex.android.movie.abc.TestApp.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import nz.co.garlerex.android.movie.abc.MenuOption;
import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.StartApp;
import nz.co.garlerex.android.movie.abc.TestApp;
import nz.co.garlerex.android.movie.abc.adapters.MenuAdapter;
import nz.co.garlerex.android.movie.abc.dataprovider.data.FilterData;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.SharedPreferencesUserSettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.TicketingFlow;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.VistaSettings;
import nz.co.garlerex.android.movie.abc.dependencyinjection.Injection;
import nz.co.garlerex.android.movie.abc.ui.fragments.content.CinemaContentFragment;
import nz.co.garlerex.android.movie.abc.ui.fragments.content.FilmContentFragment;
import nz.co.garlerex.android.movie.abc.ui.fragments.content.HomeContentFragment;
import nz.co.garlerex.android.movie.abc.ui.fragments.content.LoyaltyLoginContentFragment;

/**
 * The main screen and its start-up prompts, the drawer and toolbar, and the deep-link
 * actions, with the app started against the cinema server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Runs once before all tests of the class, so whatever StartApp.serve prepares is shared by
     * every test here.
     */
    @BeforeClass
    public static void serve() throws Exception {
        StartApp.serve();
    }

    /**
     * JUnit runs this after every test, whether it passed or failed.
     */
    @After
    public void finish() throws Exception {
        TestApp.finish();
    }

    /**
     * The shared INSTANCE: the run count and ticketing flow set through it are the values passed
     * to shouldShowFilterOnAppStart and read back after drawer clicks.
     */
    private final SharedPreferencesUserSettings userSettings = SharedPreferencesUserSettings.INSTANCE;

    private static void assertPage(Class<? extends Fragment> expected, MainActivity activity) {
        // Fragment transactions are committed asynchronously on the main looper, so without this
        // idle the frame could still hold the previous page.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Compares classes, using null for an empty frame, so an empty frame fails with an
        // expected/actual message instead of a NullPointerException.
        assertEquals(expected, page == null ? null : page.getClass());
    }

    private static void waitForTexts(final MainActivity activity, final String... texts) throws Exception {
        StartApp.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Passes only when every given text is present. With no texts, containsAll of an
                // empty list is true and the wait ends at once.
                return StartApp.texts(activity.getWindow().getDecorView()).containsAll(Arrays.asList(texts));
            }
        });
    }

    @Test
    public void firstStartAsksToLogInAndBackShowsTheHomePageWithTheServersFilms() throws Exception {
        MainActivity activity = (MainActivity) StartApp.launch();
        // On a first run the activity opens the loyalty login page instead of the home page.
        assertPage(LoyaltyLoginContentFragment.class, activity);

        activity.onBackPressed();

        assertPage(HomeContentFragment.class, activity);
        waitForTexts(activity, "The Long Harbour");
    }

    @Test
    public void defaultPageIsTheFirstPageSettingUntilTheUserHasChosenAFlow() throws Exception {
        // on a later start the flow chosen before opens; the coach marks of its list point out
        // the menu, then the filter bar
        userSettings.increaseRunCount();
        // With the run count past the first start and CINEMAS saved as the user's flow, that flow
        // decides the opening page.
        userSettings.setTicketingFlow(TicketingFlow.CINEMAS);
        MainActivity activity = (MainActivity) StartApp.launch();
        assertPage(CinemaContentFragment.class, activity);
        waitForTexts(activity, activity.getString(R.string.coach_mark_menu_button_message));
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Sends an ACTION_UP touch to the last child added to the content view, where the coach
        // mark sits, to move on to the next mark.
        content.getChildAt(content.getChildCount() - 1).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        waitForTexts(activity, activity.getString(R.string.coach_mark_filter_bar_message));

        // With no flow chosen by the user, openDefaultPage falls back to the vista_firstPage
        // setting.
        userSettings.setTicketingFlow(TicketingFlow.NONE);
        settings("vista_firstPage", "CINEMAS");
        activity.openDefaultPage();
        assertPage(CinemaContentFragment.class, activity);

        // ADVERTISING is normally shown on the home page. With the home button hidden, the home
        // page is not used and the films page opens instead.
        settings("vista_firstPage", "ADVERTISING");
        settings("vista_hideHomeButton", "true");
        activity.openDefaultPage();
        assertPage(FilmContentFragment.class, activity);  // the settings' flow, MOVIES

        // Once the home button is allowed, ADVERTISING opens the home page, and the line after
        // checks that it was also stored as the user's flow.
        settings("vista_hideHomeButton", "false");
        activity.openDefaultPage();
        assertPage(HomeContentFragment.class, activity);
        assertEquals(TicketingFlow.ADVERTISING, userSettings.getTicketingFlow());

        // A flow chosen by the user outranks vista_firstPage when the flow is not enforced.
        userSettings.setTicketingFlow(TicketingFlow.CINEMAS);
        activity.openDefaultPage();
        assertPage(CinemaContentFragment.class, activity);

        // Enforcing the flow makes the settings' ADVERTISING page, here the home page, win over
        // the user's CINEMAS choice.
        settings("vista_enforceTicketingFlow", "true");
        activity.openDefaultPage();
        assertPage(HomeContentFragment.class, activity);
    }

    @Test
    public void drawerEntryOpensItsPageAndToolbarAboutOpensTheAboutScreen() throws Exception {
        MainActivity activity = (MainActivity) StartApp.launch();
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        MenuAdapter menu = (MenuAdapter) drawer.getAdapter();
        // Stays -1 if the menu has no Cinemas entry. If the entry appeared twice, the loop would
        // keep the last position.
        int cinemas = -1;
        for (int i = 0; i < menu.getCount(); i++) {
            if (menu.getItem(i).option == MenuOption.Cinemas) {
                cinemas = i;
            }
        }

        // One drawer click both opens the cinema page and records CINEMAS as the user's flow, as
        // the next two checks show.
        drawer.performItemClick(null, cinemas, menu.getItemId(cinemas));

        assertPage(CinemaContentFragment.class, activity);
        assertEquals(TicketingFlow.CINEMAS, userSettings.getTicketingFlow());
        waitForTexts(activity, "Harbourside", "Hilltop");  // the first, by name, of the three

        // Hands a fake menu item straight to the handler. Robolectric records the started activity
        // instead of launching it, so getNextStartedActivity returns its intent.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_about));
        assertEquals(AboutActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deepLinkActionsOpenTheirPages() throws Exception {
        MainActivity activity = (MainActivity) StartApp.launch();

        // Deep links arrive through onNewIntent, as they would for an activity that is already
        // running.
        activity.onNewIntent(new Intent(MainActivity.ACTION_SHOW_CINEMAS));
        assertPage(CinemaContentFragment.class, activity);

        activity.onNewIntent(new Intent(MainActivity.ACTION_SHOW_MOVIES));
        assertPage(FilmContentFragment.class, activity);
        waitForTexts(activity, "The Long Harbour");

        // messages belong to a member: without a login the action is not taken
        activity.onNewIntent(new Intent(MainActivity.ACTION_SHOW_MESSAGES));
        // The films page from the previous action is still shown.
        assertPage(FilmContentFragment.class, activity);
    }

    @Test
    public void filterIsShownFirstWhenThePromptAsksOrACinemaMustBeChosen() {
        // The same VistaSettings instance fills both of the first two parameters.
        VistaSettings vistaSettings = VistaSettings.INSTANCE;
        FilterData filterData = Injection.getInjector().getInstance(FilterData.class);

        // ALWAYS asks on every start, whatever the run count.
        settings("vista_askLocationOnStartup", "ALWAYS");
        assertTrue(MainActivity.shouldShowFilterOnAppStart(vistaSettings, vistaSettings, userSettings, filterData));

        // ONCE asks on the first start only; after increaseRunCount the same call returns false.
        settings("vista_askLocationOnStartup", "ONCE");
        assertTrue(MainActivity.shouldShowFilterOnAppStart(vistaSettings, vistaSettings, userSettings, filterData));
        userSettings.increaseRunCount();  // a later start
        assertFalse(MainActivity.shouldShowFilterOnAppStart(vistaSettings, vistaSettings, userSettings, filterData));

        settings("vista_askLocationOnStartup", "NONE");
        // With no start-up prompt, forcing a cinema selection shows the filter until the user has
        // a location. Either distance filtering or a single preferred cinema is enough, as the
        // last two checks show.
        settings("vista_forceCinemaSelection", "true");
        assertTrue(MainActivity.shouldShowFilterOnAppStart(vistaSettings, vistaSettings, userSettings, filterData));
        filterData.setFilterByDistance(true);
        assertFalse(MainActivity.shouldShowFilterOnAppStart(vistaSettings, vistaSettings, userSettings, filterData));
        filterData.setFilterByDistance(false);
        filterData.setPreferredCinemaIds(Arrays.asList("0001"));
        assertFalse(MainActivity.shouldShowFilterOnAppStart(vistaSettings, vistaSettings, userSettings, filterData));
    }
}
