package nz.co.garlerex.android.movie.abc.ui.fragments.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import nz.co.garlerex.android.movie.abc.MenuOption;
import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.StartApp;
import nz.co.garlerex.android.movie.abc.TestApp;
import nz.co.garlerex.android.movie.abc.adapters.MenuAdapter;
import nz.co.garlerex.android.movie.abc.dataprovider.data.AdvertisingData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.FilmSortOrder;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.SharedPreferencesUserSettings;
import nz.co.garlerex.android.movie.abc.dependencyinjection.Injection;
import nz.co.garlerex.android.movie.abc.feature.filter.FilterActivity;
import nz.co.garlerex.android.movie.abc.feature.filter.FilterPage;
import nz.co.garlerex.android.movie.abc.models.Film;
import nz.co.garlerex.android.movie.abc.models.FilterPageType;
import nz.co.garlerex.android.movie.abc.models.ListHeader;
import nz.co.garlerex.android.movie.abc.service.tasks.ServiceTaskManager;
import nz.co.garlerex.android.movie.abc.ui.activities.MainActivity;
import nz.co.garlerex.android.movie.abc.ui.fragments.content.TicketingWizardContentFragment;

import unnamed.AdvertisingMediaSet;

/**
 * The home page with its adverts, the films list, a film's details and its ratings,
 * each reached from the drawer of the app started against the cinema server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FilmPagesTest {

    @BeforeClass
    public static void serve() throws Exception {
        StartApp.serve();
    }

    @Before
    public void start() throws Exception {
        forgetUserSettings();
    }

    @After
    public void finish() throws Exception {
        TestApp.finish();
        forgetUserSettings();
    }

    /**
     * The user settings singleton keeps the filter's choices and the favourites in memory as well
     * as in storage, which Robolectric empties for each test: a device starts afresh.
     */
    static void forgetUserSettings() throws Exception {
        for (Field field : SharedPreferencesUserSettings.class.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && (List.class.equals(field.getType())
                    || FilterPage.class.equals(field.getType()) || FilmSortOrder.class.equals(field.getType()))) {
                field.setAccessible(true);
                field.set(SharedPreferencesUserSettings.INSTANCE, null);
            }
        }
    }

    /** Starts the app and picks the drawer's entry for the page. */
    static MainActivity open(MenuOption page) throws Exception {
        return open((MainActivity) StartApp.launch(), page);
    }

    static MainActivity open(MainActivity activity, MenuOption page) {
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        for (int i = 0; i < drawer.getCount(); i++) {
            if (((MenuAdapter.MenuItem) drawer.getItemAtPosition(i)).option == page) {
                drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        StartApp.idleUntil(condition);
    }

    static boolean shows(MainActivity activity, String text) {
        return StartApp.texts(activity.getWindow().getDecorView()).contains(text);
    }

    static boolean shows(MainActivity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens a film's details from the home page's carousel, the way a user taps its poster. */
    static MainActivity openFilm(final String title) throws Exception {
        final MainActivity activity = open(MenuOption.Home);
        waitFor(() -> shows(activity, title));
        ViewPager carousel = (ViewPager) activity.findViewById(R.id.film_carousels_pager);
        for (int i = 0; i < carousel.getChildCount(); i++) {
            if (StartApp.texts(carousel.getChildAt(i)).contains(title)) {
                carousel.getChildAt(i).performClick();
            }
        }
        waitFor(() -> shows(activity, R.id.film_synopsis));
        return activity;
    }

    static void signIn(final MainActivity activity, String userName, String password) throws Exception {
        waitFor(() -> shows(activity, R.id.user_name_edit_text));
        TestApp.signIn(activity, userName, password);
    }

    @Test
    public void homePageShowsTheCarouselInReleaseOrderAndOpensTheFilter() throws Exception {
        MainActivity activity = open(MenuOption.Home);
        final ViewPager carousel = (ViewPager) activity.findViewById(R.id.film_carousels_pager);
        waitFor(() -> carousel.getAdapter().getCount() == 6);

        // A header page, then the films that have opened, newest first, then those to come,
        // soonest first.
        List<String> filmIds = new ArrayList<>();
        for (int i = 1; i < 6; i++) {
            Fragment page = ((FragmentStatePagerAdapter) carousel.getAdapter()).getItem(i);
            filmIds.add(page.getArguments().getString("filmId"));
        }
        assertEquals("[HO00001003, HO00001002, HO00001001, HO00001004, HO00001005]", filmIds.toString());
        // the header page leaves the newest film on show
        for (int i = 0; i < carousel.getChildCount(); i++) {
            if (StartApp.texts(carousel.getChildAt(i)).contains("Second Helping")) {
                assertTrue(carousel.getChildAt(i).getGlobalVisibleRect(new Rect()));
            }
        }

        activity.findViewById(R.id.fab).performClick();
        Intent filter = shadowOf(activity).getNextStartedActivity();
        assertEquals(FilterActivity.class.getName(), filter.getComponent().getClassName());
        assertEquals(FilterPageType.All, filter.getSerializableExtra(FilterActivity.KEY_FILTER_PAGE_TYPE));
    }

    @Test
    public void aSignedInMembersHomePageShowsTheirCardAboveTheCarousel() throws Exception {
        final MainActivity activity = open(MenuOption.Login);
        signIn(activity, "alice", "popcorn1");
        waitFor(() -> shows(activity, "Alice Walker"));
        open(activity, MenuOption.Home);
        waitFor(() -> shows(activity, "Second Helping"));
        List<String> texts = StartApp.texts(activity.findViewById(R.id.content_frame));
        assertTrue(texts.indexOf("Alice Walker") < texts.indexOf("Second Helping"));
        // the page has one order button: the half-size card leaves it to the page
        assertEquals(1, Collections.frequency(texts, ((TextView) activity.findViewById(R.id.btn_quickTick)).getText().toString()));
        // the Filters button lies clear of her name
        Rect name = new Rect();
        Rect filters = new Rect();
        activity.findViewById(R.id.ldmc_loyaltyUserName).getGlobalVisibleRect(name);
        activity.findViewById(R.id.fab).getGlobalVisibleRect(filters);
        assertFalse(Rect.intersects(name, filters));
    }

    @Test
    public void tappingAnAdvertOpensItsUrl() throws Exception {
        MainActivity activity = open(MenuOption.Home);
        final ViewPager adverts = (ViewPager) activity.findViewById(R.id.row_one);
        waitFor(() -> adverts.getChildCount() == 3);

        // Of the two adverts for phones only the first has a URL; the pager shows it between two
        // copies of the second, which has none, so one tap of the three opens a page.
        assertEquals("[" + Intent.ACTION_VIEW + " https://cinema.example/offers]", openedByTaps(activity, adverts).toString());
    }

    /** Taps each advert on show and lists the pages that the taps open. */
    static List<String> openedByTaps(MainActivity activity, ViewPager adverts) {
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < adverts.getChildCount(); i++) {
            adverts.getChildAt(i).findViewById(R.id.advert_pager_item_image).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                opened.add(intent.getAction() + " " + intent.getDataString());
            }
        }
        return opened;
    }

    @Test
    public void advertsFetchedAgainReplaceThoseOnShow() throws Exception {
        // The home page shows the adverts held from an earlier fetch, whose links have changed since.
        MainActivity activity = (MainActivity) StartApp.launch();
        List<AdvertisingMediaSet> earlier = new ArrayList<>();
        for (String id : new String[] {"11", "12"}) {
            AdvertisingMediaSet advert = new AdvertisingMediaSet();
            advert.setId(id);
            advert.setHopk("AM00" + id);
            advert.setAdvertisingProfileId("1");
            advert.setUrl("https://cinema.example/earlier");
            earlier.add(advert);
        }
        final AdvertisingData data = Injection.getInjector().getInstance(AdvertisingData.class);
        data.setData(earlier);
        open(activity, MenuOption.Home);
        final ViewPager adverts = (ViewPager) activity.findViewById(R.id.row_one);
        waitFor(() -> adverts.getChildCount() == 3);

        // The adverts are fetched again, as the page does once they are due to reload.
        Injection.getInjector().getInstance(ServiceTaskManager.class).getAdvertising();
        waitFor(() -> data.getData() != earlier && adverts.getChildCount() == 3);
        assertEquals("[" + Intent.ACTION_VIEW + " https://cinema.example/offers]", openedByTaps(activity, adverts).toString());
    }

    @Test
    public void filmsListGroupsFilmsByCategoryAndATapStartsAnOrder() throws Exception {
        MainActivity activity = open(MenuOption.Films);
        final ListView list = (ListView) activity.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);

        // Films that have opened come first, newest first; a film not yet open but with sessions
        // follows under coming soon; one without sessions isn't listed.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            rows.add(row instanceof Film ? ((Film) row).getTitle() : ((ListHeader) row).getHeaderText());
        }
        assertEquals("[" + activity.getString(R.string.section_header_film_list_now_showing)
                + ", Second Helping, Paper Kites, The Long Harbour, "
                + activity.getString(R.string.section_header_film_list_coming_soon) + ", Northern Lights]", rows.toString());

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof TicketingWizardContentFragment);
        assertEquals("HO00001003", OrderState.INSTANCE.getFilmId().getValue());
        assertEquals(Boolean.FALSE, OrderState.INSTANCE.isCinemaFirst().getValue());
    }

    @Test
    public void aSearchOnTheFilmsListIsKeptWhenThePageIsRebuilt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup();
        MainActivity activity = open(controller.get(), MenuOption.Films);
        final ListView list = (ListView) activity.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
        activity.expandSearch();
        views(activity.getWindow().getDecorView(), SearchView.class).get(0).setQuery("harbour", false);

        // The device is turned: the activity and its pages are built again from their saved state.
        final MainActivity rebuilt = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("harbour", rebuilt.getSearchText());
    }

    @Test
    public void filmDetailsShowPeopleAndOfferTheTrailerSharingAndTickets() throws Exception {
        // The device has a browser, which plays a trailer when there is no YouTube app.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://somewebsite.com")), new ResolveInfo());
        final MainActivity activity = openFilm("The Long Harbour");
        waitFor(() -> shows(activity, R.id.filminfo_people));

        assertEquals("The Long Harbour", text(activity, R.id.fragment_component_film_detail_info_film_title));
        assertEquals("A harbour pilot guides one last ship through the storm.", text(activity, R.id.film_synopsis));
        assertEquals("[Director, Ada Okoro, Cast, Mara Quill, Tomas Reyne]",
                StartApp.texts(activity.findViewById(R.id.filminfo_people)).toString());
        assertFalse(shows(activity, R.id.filminfo_trailer_rating_icon));  // no trailer vote yet

        activity.findViewById(R.id.fragment_component_film_detail_info_film_image).performClick();
        assertEquals("https://www.youtube.com/watch?v=LongHarbr01", shadowOf(activity).getNextStartedActivity().getDataString());

        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("The Long Harbour, M"));

        activity.findViewById(R.id.fragment_component_film_detail_info_buy_button).performClick();
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.ACTION_SHOW_MOVIE_CINEMAS, buy.getAction());
        assertEquals("HO00001001", buy.getStringExtra(MainActivity.EXTRA_MOVIE_ID));
    }

    @Test
    public void ratingAFilmAsksForSignInThenSubmitsTheScore() throws Exception {
        final MainActivity activity = openFilm("Paper Kites");
        activity.findViewById(R.id.filminfo_rate_movie_button).performClick();
        signIn(activity, "alice", "popcorn1");
        waitFor(() -> shows(activity, R.id.fragment_rate_movie_done_button));

        // A review alone isn't a rating while scores are on; a score is.
        View movie = activity.findViewById(R.id.ratings_form_rating_movie);
        View done = activity.findViewById(R.id.fragment_rate_movie_done_button);
        ((TextView) movie.findViewById(R.id.ratings_section_comments)).setText("Lovely kites");
        assertFalse(done.isEnabled());
        SeekBar score = (SeekBar) movie.findViewById(R.id.ratings_section_score);
        score.setProgress(8);
        shadowOf(score).getOnSeekBarChangeListener().onProgressChanged(score, 8, true);
        assertTrue(done.isEnabled());
        done.performClick();

        // Back on the film's page, the member's own score shows.
        waitFor(() -> shows(activity, R.id.filminfo_user_rating_details_layout));
        assertEquals("8", text(activity, R.id.filminfo_user_rating_score));
    }

    @Test
    public void aTrailerVoteMadeSignedOutIsSentOnceTheMemberSignsIn() throws Exception {
        // With a YouTube app on the device the trailer plays in the page's player.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:")), new ResolveInfo());
        final MainActivity activity = openFilm("The Long Harbour");
        FilmInfoComponent page = (FilmInfoComponent) activity.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame).getChildFragmentManager().findFragmentById(R.id.content_fragment_container);

        // The player reports the end of the trailer, and the page asks for a vote.
        page.playerStateChangeListener.onVideoEnded();
        assertTrue(shows(activity, R.id.filminfo_trailer_rating_overlay));
        activity.findViewById(R.id.filminfo_trailer_rating_thumbs_up_button).performClick();

        signIn(activity, "bob", "nachos22");
        waitFor(() -> shows(activity, R.id.filminfo_rate_trailer_button));
        assertTrue(shows(activity, R.id.filminfo_trailer_rating_icon));
    }

    /** The views of the type under the view, in layout order. */
    static <T extends View> List<T> views(View view, Class<T> type) {
        List<T> views = new ArrayList<>();
        if (type.isInstance(view)) {
            views.add(type.cast(view));
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                views.addAll(views(((android.view.ViewGroup) view).getChildAt(i), type));
            }
        }
        return views;
    }
}
