/*
 * Hosts the app's main screen: a toolbar with a collapsible search action, a navigation drawer of
 * menu options, and a content area whose fragment is chosen by drawer selection, the configured
 * first page or the intent's action. On first creation it opens the default page, routes the
 * launch intent's action to a fragment, the application controller or the push destination
 * controller, may prompt for a loyalty login and may show the region filter. Search state is held
 * in mSearchText, mSearchVisible and a suppression flag, so text set by code is not re-posted
 * while text the user types is posted on the event bus. Bus events for finished settings,
 * completed login and loyalty logout trigger later filter checks, upgrade checks and page resets.
 * Back presses go first to a single registered BackButtonListener, and the toolbar shows the
 * drawer indicator only while the fragment back stack is empty.
 */
package nz.co.garlerex.android.movie.abc.ui.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import nz.co.garlerex.android.movie.abc.MenuOption;
import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.adapters.MenuAdapter;
import nz.co.garlerex.android.movie.abc.appservice.TrackingService;
import nz.co.garlerex.android.movie.abc.dataprovider.data.FilterData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.AppSettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.LocationSettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.TicketingFlow;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.UiFlowSettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.UserSettings;
import nz.co.garlerex.android.movie.abc.db.loyalty.LoyaltyMemberStorage;
import nz.co.garlerex.android.movie.abc.dependencyinjection.Injection;
import nz.co.garlerex.android.movie.abc.eventbus.events.ActivityResultEvent;
import nz.co.garlerex.android.movie.abc.eventbus.events.LoyaltyMemberLoggedInEvent;
import nz.co.garlerex.android.movie.abc.eventbus.events.LoyaltyMemberLoggedOutEvent;
import nz.co.garlerex.android.movie.abc.eventbus.events.SearchTextChangedEvent;
import nz.co.garlerex.android.movie.abc.feature.application.ApplicationController;
import nz.co.garlerex.android.movie.abc.feature.login.LoginCompletedEvent;
import nz.co.garlerex.android.movie.abc.feature.login.LoginState;
import nz.co.garlerex.android.movie.abc.feature.login.LoginStateController;
import nz.co.garlerex.android.movie.abc.feature.loyaltymessage.LoyaltyMessageController;
import nz.co.garlerex.android.movie.abc.feature.signup.LoyaltySignupController;
import nz.co.garlerex.android.movie.abc.feature.pushnotification.PushService;
import nz.co.garlerex.android.movie.abc.feature.pushnotification.TrackedDestinationController;
import nz.co.garlerex.android.movie.abc.feature.upgrades.ForceUpgradeController;
import nz.co.garlerex.android.movie.abc.feature.upgrades.ForceUpgradeDialogView;
import nz.co.garlerex.android.movie.abc.interfaces.SearchableActivity;
import nz.co.garlerex.android.movie.abc.models.FilterPageType;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetSettingsNotification;
import nz.co.garlerex.android.movie.abc.ui.fragments.BackButtonHost;
import nz.co.garlerex.android.movie.abc.ui.fragments.BackButtonListener;

import android.support.v7.app.ActionBarDrawerToggle;
import com.squareup.otto.Bus;
import android.support.v7.widget.SearchView.OnQueryTextListener;
import unnamed.StringUtils;
import com.squareup.otto.Subscribe;

public class MainActivity extends VistaActivity implements OnQueryTextListener, SearchableActivity, BackButtonHost {

    /**
     * Intent actions recognised by processIntentAction, both at launch and through onNewIntent;
     * any other action leaves the current page as it is.
     */
    public static final String ACTION_SHOW_BOOKING = "nz.co.garlerex.android.movie.abc.ACTION_SHOW_BOOKING";
    public static final String ACTION_SHOW_LOYALTY = "nz.co.garlerex.android.movie.abc.ACTION_SHOW_LOYALTY";
    public static final String ACTION_SHOW_CINEMAS = "nz.co.garlerex.android.movie.abc.ACTION_SHOW_CINEMAS";
    public static final String ACTION_SHOW_MOVIES = "nz.co.garlerex.android.movie.abc.ACTION_SHOW_MOVIES";
    public static final String ACTION_SHOW_HOME = "nz.co.garlerex.android.movie.abc.ACTION_SHOW_HOME";
    public static final String ACTION_SHOW_MESSAGES = "nz.co.garlerex.android.movie.abc.ACTION_SHOW_MESSAGES";
    public static final String ACTION_SHOW_URL_CONTENT = "nz.co.garlerex.android.movie.abc.ACTION_SHOW_URL_CONTENT";
    public static final String ACTION_SHOW_MOVIE_INFO = "nz.co.garlerex.android.movie.abc.ACTION_SHOW_MOVIE_INFO";
    public static final String ACTION_SHOW_RECOGNITION_INFO = "nz.co.garlerex.android.movie.abc.ACTION_SHOW_RECOGNITION_INFO";
    public static final String ACTION_SHOW_MESSAGE_INFO = "nz.co.garlerex.android.movie.abc.ACTION_SHOW_MESSAGE_INFO";
    public static final String ACTION_EDIT_DETAILS = "nz.co.garlerex.android.movie.abc.ACTION_EDIT_DETAILS";
    public static final String ACTION_CHANGE_PASSWORD = "nz.co.garlerex.android.movie.abc.ACTION_CHANGE_PASSWORD";

    public static final String ACTION_SHOW_MOVIE_CINEMAS = "nz.co.garlerex.android.movie.abc.ACTION_SHOW_MOVIE_CINEMAS";
    public static final String ACTION_SHOW_SIGN_IN = "nz.co.garlerex.android.movie.abc.ACTION_SHOW_SIGN_IN";
    public static final String ACTION_SHOW_SIGN_UP = "nz.co.garlerex.android.movie.abc.ACTION_SHOW_SIGN_UP";

    public static final String EXTRA_BOOKING_ID = "EXTRA_BOOKING_ID";
    public static final String EXTRA_LOYALTY_MESSAGE_ID = "EXTRA_LOYALTY_MESSAGE_ID";
    public static final String EXTRA_URL = "EXTRA_URL";
    /**
     * The key string is "EXTRA_FILM_ID", not the constant's name, so senders must use this
     * constant rather than a literal.
     */
    public static final String EXTRA_MOVIE_ID = "EXTRA_FILM_ID";
    public static final String EXTRA_RECOGNITION_ID = "EXTRA_RECOGNITION_ID";

    /**
     * Passed as the login source and request code when showing login; onLoginComplete reacts only
     * to completions carrying this value.
     */
    public static final int LOGIN_REQUEST_CODE = 902;

    private static final String TAG = "MainActivity";
    /**
     * Boolean extra read with ACTION_SHOW_BOOKING outside push handling; when it is absent, no
     * payment-success message is requested.
     */
    public static final String SHOW_BOOKING_PAYMENT_SUCCESS_MSG_KEY = "showPaymentMsg";
    /**
     * Toolbar title shown while the drawer is fully open; onDrawerClosed restores the activity
     * title.
     */
    String mDrawerTitle;
    /**
     * Whether the current page wants the search action; it is kept even before the menu exists, so
     * onCreateOptionsMenu can apply it later.
     */
    boolean mSearchVisible;
    ActionBarDrawerToggle mDrawerToggle;
    MenuAdapter mDrawerAdapter;
    MenuItem mSearchMenuItem;
    /**
     * Ensures the region filter page opens at most once per activity instance, even though both
     * onCreate and onGetSetting may ask for it.
     */
    private boolean mShownFilterPage = false;
    /**
     * Keeps the drawer/back arrow in step with the fragment back stack; it is registered in
     * onCreate only when a support action bar exists.
     */
    private FragmentManager.OnBackStackChangedListener mOnBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            setActionBarArrowDependingOnFragmentsBackStack();
        }
    };
    /**
     * Set by the drawer toggle callbacks; onPrepareOptionsMenu reads it to keep search disabled
     * while the drawer is open.
     */
    boolean mIsDrawerOpen;
    @Inject
    private AppSettings mSettings;
    @Inject
    private ApplicationController mApplicationController;
    @Inject
    protected LoyaltyMessageController mLoyaltyMessageController;
    @Inject
    private LoyaltySignupController mLoyaltySignupController;
    @Inject
    private Bus mBus;
    @Inject
    private FilterData mFilterData;
    @Inject
    private UserSettings mUserSettings;
    @Inject
    private PushService mPushService;
    @Inject
    @Named("PushDestinationController")
    private TrackedDestinationController mPushDestinationController;
    @Inject
    private TrackingService mTrackingService;
    @Inject
    private LoyaltyMemberStorage mMemberStorage;
    @Inject
    private ForceUpgradeController mForceUpgradeController;
    @Inject
    private LoginStateController mLoginStateController;
    @Inject
    private OrderState mOrderState;
    /**
     * Created at the end of onCreate; it is dismissed in onPause and handed to the upgrade
     * controller in onResume and after settings load.
     */
    private ForceUpgradeDialogView mForceUpgradeView;
    private String mSearchText; // text last reported by the search widget for toolbar
    /**
     * Hint kept so it can be applied when the SearchView is created later in onCreateOptionsMenu.
     */
    private String mSearchHint;
    private SearchView mSearchView;
    private Toolbar mToolbar;
    /**
     * Set while the search view content is changed programmatically, so that
     * the resulting query text changes are not reported.
     */
    private boolean mIsSearchEventsSuppressed;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;

    /**
     * Push-originated intents carry a boolean "isPushNotification" extra; if the extra is missing,
     * the intent counts as not from a push.
     */
    private boolean isPushNotification(Intent intent) {
        return intent.getBooleanExtra("isPushNotification", false);
    }

    /**
     * Builds the drawer toggle and the drawer's menu list; the toggle callbacks below tie the
     * drawer state to the search action.
     */
    private void onCreateMenuDrawer() {
        mDrawerTitle = getString(R.string.title_menu);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);

        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                R.string.drawer_open, R.string.drawer_close) {
            /** Called when a drawer has settled in a completely closed state. */
            @Override
            public void onDrawerClosed(View view) {
                // Re-enables search and restores the icon's full alpha, which the slide and
                // settling callbacks reduced or disabled.
                mIsDrawerOpen = false;
                getSupportActionBar().setTitle(getTitle());
                invalidateOptionsMenu(); // creates call to
                // onPrepareOptionsMenu()
                mSearchMenuItem.setEnabled(true);
                mSearchMenuItem.getIcon().setAlpha(255);
                // Reapplies the saved visibility, because onPrepareOptionsMenu ran while the
                // drawer was open and collapsed search.
                setSearchVisible(mSearchVisible);
            }

            /** Called when a drawer has settled in a completely open state. */
            @Override
            public void onDrawerOpened(View drawerView)
            {
                mIsDrawerOpen = true;
                getSupportActionBar().setTitle(mDrawerTitle);
                invalidateOptionsMenu(); // creates call to
                // onPrepareOptionsMenu()
                InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                mInputMethodManager.hideSoftInputFromWindow(drawerView.getApplicationWindowToken(), 0);
                setSearchText("");
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset)
            {
                if (Build.VERSION.SDK_INT >= 9) {
                    // Fades the search icon as the drawer opens, e.g. a slideOffset of 0.5 gives
                    // 255 - (int) 127.5 = 128.
                    mSearchMenuItem.getIcon()
                            .setAlpha(255 - (int) (255 * slideOffset));
                }
            }

            @Override
            public void onDrawerStateChanged(int newState)
            {
                switch (newState) {
                    // As soon as the drawer starts settling, search is collapsed and blocked;
                    // onDrawerClosed is what unblocks it.
                    case DrawerLayout.STATE_SETTLING:
                        collapseSearch();
                        mSearchMenuItem.setEnabled(false);
                        break;
                }
                super.onDrawerStateChanged(newState);
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // create adapter for menu list items
        mDrawerAdapter = new MenuAdapter(this, Injection.getInjector());
        mDrawerList.setAdapter(mDrawerAdapter);
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position maps directly to the adapter item; a null item is tolerated by
                // handleMenuItemClick, which still closes the drawer.
                handleMenuItemClick((MenuAdapter.MenuItem) mDrawerAdapter.getItem(position));
            }
        });
    }

    /**
     * Asks for confirmation only when an order is in progress; the negative button has no
     * listener, so choosing it just dismisses the dialog and keeps the member logged in.
     */
    private void onLogoutClick()
    {
        if( mOrderState.orderInProgress() )
        {
            new AlertDialog.Builder(this).setMessage(
                    R.string.logout_orderInProgressQuestion).setPositiveButton(
                    R.string.logout_logoutAction,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            removeLoggedInLoyaltyMember();
                        }
                    }).setNegativeButton(
                    R.string.logout_continueAction, null).create()
                    .show();
        }
        else
        {
            removeLoggedInLoyaltyMember();
        }
    }

    /**
     * Opens the page for the ticketing flow from app settings, ignoring the one stored in user
     * settings.
     */
    private void openDefaultTicketingFlowPage()
    {
        final TicketingFlow ticketingFlow = mSettings.getTicketingFlow();
        openTicketingFlowPage(ticketingFlow);
    }

    /**
     * Maps a flow to a drawer page: CINEMAS and NONE both open Cinemas, MOVIES opens Films,
     * ADVERTISING opens Home.
     */
    private void openTicketingFlowPage(final TicketingFlow ticketingFlow)
    {
        switch (ticketingFlow)
        {
            case CINEMAS:
                showFragmentForMenu(MenuOption.Cinemas);
                break;
            case MOVIES:
                showFragmentForMenu(MenuOption.Films);
                break;
            case ADVERTISING:
                showFragmentForMenu(MenuOption.Home);
                break;
            case NONE:
                showFragmentForMenu(MenuOption.Cinemas);
                break;
        }
    }

    /**
     * Returns true only when the action was recognised and handled; it returns false for an empty
     * action, an unknown action, or ACTION_SHOW_MESSAGES while not logged in. onCreate uses the
     * result to decide whether to pass the intent to the push service.
     */
    private boolean processIntentAction(Intent intent)
    {
        final String action = intent.getAction();
        if( StringUtils.isEmpty(action) )
            return false;
        else if( ACTION_SHOW_BOOKING.equals(action) ) {
            final String bookingId = intent.getStringExtra(EXTRA_BOOKING_ID);
            // Push-originated bookings also carry a loyalty message id and go through the push
            // destination controller; other bookings are shown only when a booking id is present,
            // but the action still counts as handled when the id is missing.
            if( isPushNotification(intent) ) {
                final String messageId = intent.getStringExtra(EXTRA_LOYALTY_MESSAGE_ID);
                mPushDestinationController.showBookingDetails(bookingId, messageId);
            } else {
                if( bookingId != null ) {
                    final boolean showMsg = intent.getBooleanExtra(SHOW_BOOKING_PAYMENT_SUCCESS_MSG_KEY, false);
                    mApplicationController.showBookingDetails(bookingId, null, showMsg, true);
                }
            }
        }
        else if( ACTION_SHOW_LOYALTY.equals(action) ) {
            showFragmentForMenu(MenuOption.LoyaltyMember);
        }
        else if( ACTION_SHOW_CINEMAS.equals(action) ) {
            showFragmentForMenu(MenuOption.Cinemas);
        }
        else if( ACTION_SHOW_MOVIES.equals(action) ) {
            if( isPushNotification(intent) ) {
                final String messageId = intent.getStringExtra(EXTRA_LOYALTY_MESSAGE_ID);
                mPushDestinationController.showMovieList(messageId);
            } else {
                showFragmentForMenu(MenuOption.Films);
            }
        }
        else if( ACTION_SHOW_HOME.equals(action) ) {
            showHome(false);
        }
        else if( ACTION_SHOW_MESSAGES.equals(action) ) {
            // Messages need a logged-in member; returning false here means a launch intent with
            // this action is not passed on to the push service.
            if( mLoginStateController.getCurrent() != LoginState.LOGGED_IN )
                return false;
            else
                showFragmentForMenu(MenuOption.LoyaltyMessages);
        }
        else if( ACTION_SHOW_MOVIE_CINEMAS.equals(action) ) {
            final String movieId = intent.getStringExtra(EXTRA_MOVIE_ID);
            // Starts a new movie-first order for this film; a missing film id is passed through as
            // null.
            showMovieCinemas(movieId, mOrderState,
                             mUserSettings, mApplicationController);
        }
        else if( ACTION_SHOW_URL_CONTENT.equals(action) ) {
            final String url = intent.getStringExtra(EXTRA_URL);
            final String messageId = intent.getStringExtra(EXTRA_LOYALTY_MESSAGE_ID);
            mPushDestinationController.showUrlContent(url, messageId);
        }
        else if( ACTION_SHOW_MOVIE_INFO.equals(action) ) {
            final String filmId = intent.getStringExtra(EXTRA_MOVIE_ID);
            final String messageId = intent.getStringExtra(EXTRA_LOYALTY_MESSAGE_ID);
            mPushDestinationController.showMovieDetails(filmId, messageId);
        }
        else if( ACTION_SHOW_RECOGNITION_INFO.equals(action) ) {
            final String recognitionId = intent.getStringExtra(EXTRA_RECOGNITION_ID);
            final String messageId = intent.getStringExtra(EXTRA_LOYALTY_MESSAGE_ID);
            mPushDestinationController.showRecognitionDetails(recognitionId, messageId);
        }
        else if( ACTION_SHOW_MESSAGE_INFO.equals(action) ) {
            final String messageId = intent.getStringExtra(EXTRA_LOYALTY_MESSAGE_ID);
            mPushDestinationController.showLoyaltyMessageDetails(messageId);
        }
        else if( ACTION_EDIT_DETAILS.equals(action) ) {
            showFragmentForMenu(MenuOption.MemberDetails);
        }
        else if( ACTION_CHANGE_PASSWORD.equals(action) ) {
            showFragmentForMenu(MenuOption.ChangePassword);
        }
        else if( ACTION_SHOW_SIGN_IN.equals(action) ) {
            mApplicationController.showLogin(LOGIN_REQUEST_CODE);
        }
        else if( ACTION_SHOW_SIGN_UP.equals(action) ) {
            mLoyaltySignupController.start();
        }
        else
            return false;

        return true;
    }

    /**
     * Removing the member is skipped when nobody is logged in, so repeated logout requests do
     * nothing.
     */
    final void removeLoggedInLoyaltyMember()
    {
        if (mMemberStorage.isMemberLoggedIn())
            mMemberStorage.removeLoyaltyMember();
    }

    /**
     * With an empty back stack the hamburger indicator is shown and the toggle opens the drawer;
     * with one or more entries the up arrow shows and onOptionsItemSelected pops the stack
     * instead.
     */
    final void setActionBarArrowDependingOnFragmentsBackStack()
    {
        int backStackEntryCount = getSupportFragmentManager()
                .getBackStackEntryCount();
        mDrawerToggle.setDrawerIndicatorEnabled(backStackEntryCount == 0);
    }

    private boolean shouldShowFilterOnAppStart()
    {
        return shouldShowFilterOnAppStart(mSettings, mSettings, mUserSettings, mFilterData);
    }

    /**
     * ALWAYS always prompts; ONCE prompts when the run count is 0 and otherwise falls through to
     * the default rule. That rule prompts only when cinema selection is forced, no cinema is
     * selected and distance filtering is off, e.g. ONCE on the third run with no cinemas selected
     * and forced selection returns true.
     */
    public static boolean shouldShowFilterOnAppStart(LocationSettings locationSettings, UiFlowSettings uiFlowSettings, UserSettings userSettings, FilterData filterData)
    {
        switch (locationSettings.getLocationPrompt())
        {
            case ALWAYS: return true;
            case ONCE:
                if (userSettings.getRunCount() == 0) return true;
            default: // falls through from ONCE after the first run
                return uiFlowSettings.forceCinemaSelection()
                        && filterData.getSelectedCinemaIds().isEmpty()
                        && !filterData.shouldFilterByDistance();
        }
    }

    /**
     * Clears the saved site group before opening the region-only filter page, so a new region
     * choice starts without a previous group.
     */
    private void showFilter()
    {
        if (!mShownFilterPage)
        {
            // clear current site group selection
            mFilterData.setSavedSiteGroupId("");
            mShownFilterPage = true;

            mApplicationController.showFilterSettings(FilterPageType.RegionOnly);
        }
    }

    /**
     * Static so other screens can start the movie-first ticketing flow with their own order state
     * and controllers.
     */
    public static void showMovieCinemas(String movieId, OrderState mOrderState2, UserSettings mUserSettings2, ApplicationController mApplicationController2)
    {
        // Replaces the current order with a new one, then sets and commits the film id and a false
        // cinema-first flag before the wizard reads them.
        OrderState newOrderState =
                mOrderState2.newOrder();
        newOrderState.getFilmId().setValue(movieId);
        newOrderState.getFilmId().commit(new String(newOrderState.getFilmId().getValue()));
        newOrderState.isCinemaFirst().setValue(false);
        newOrderState.isCinemaFirst().commit(new Boolean(newOrderState.isCinemaFirst().getValue()));

        mUserSettings2.setTicketingFlow(TicketingFlow.MOVIES);
        // show the ticketing wizard on a later pass of the message loop
        final ApplicationController applicationController = mApplicationController2;

        // The Handler is bound to the calling thread's Looper, so this must be called on a thread
        // that has one; the wizard opens only after the current call stack returns.
        new Handler().post(new Runnable()
        {
            @Override
            public void run()
            {
                applicationController.showTicketingWizard();
            }
        });
    }

    @Override
    public void collapseSearch()
    {
        // Both search helpers are no-ops until onCreateOptionsMenu has created the menu item.
        if (mSearchMenuItem != null)
            mSearchMenuItem.collapseActionView();
    }

    @Override
    public void expandSearch()
    {
        if (mSearchMenuItem != null)
            mSearchMenuItem.expandActionView();
    }

    /**
     * Returns the toolbar's second child, or null when the toolbar has fewer than two children.
     */
    public View getHomeIconFromToolbar()
    {
        if (mToolbar != null && mToolbar.getChildCount() >= 2) {
            View imageButton = mToolbar.getChildAt(1);
            if (imageButton != null) {
                return imageButton;
            }
        }
        return null;
    }

    @Override
    public String getSearchText()
    {
        // A hidden search always reads as empty; otherwise the live SearchView query wins over the
        // cached text, and null becomes "".
        if (!mSearchVisible)
            return "";

        if (mSearchView != null)
            return mSearchView.getQuery().toString();
        if (mSearchText != null)
            return mSearchText;
        return "";
    }

    @Override
    @SuppressLint("DefaultLocale")
    public List<String> getSearchWords()
    {
        // Splits on spaces only and lowercases each word, e.g. "  Star  Wars" gives ["star",
        // "wars"]; a hidden search gives an empty list.
        StringTokenizer tokenizer = new StringTokenizer(getSearchText(), " ");
        ArrayList<String> rv = new ArrayList<String>();
        while (tokenizer.hasMoreTokens())
        {
            String s = tokenizer.nextToken();
            if (s.length() > 0)
            {
                rv.add(s.toLowerCase());
            }
        }
        return rv;
    }

    protected void handleMenuItemClick(MenuAdapter.MenuItem selectedItem)
    {
        if (selectedItem != null)
        {
            MenuOption selectedOption = selectedItem.option;
            MenuOption currentOption = getVistaApplication()
                    .getSelectedMenuOption();
            // The new option is recorded before the switch; Logout and About then decide whether a
            // fragment is actually shown.
            getVistaApplication().setSelectedMenuOption(selectedOption);
            boolean showFragment = false;
            switch (selectedOption)
            {
                // Home falls through so it also sets the login source and shows its fragment,
                // after choosing the advertising flow.
                case Home:
                    mUserSettings.setTicketingFlow(TicketingFlow.ADVERTISING);
                case Login: // Home falls through
                    mApplicationController.setLoginSource(LOGIN_REQUEST_CODE);
                    showFragment = true;
                    break;
                case Films:
                    mUserSettings.setTicketingFlow(TicketingFlow.MOVIES);
                    showFragment = true;
                    break;
                case Cinemas:
                    mUserSettings.setTicketingFlow(TicketingFlow.CINEMAS);
                    showFragment = true;
                    break;
                // About opens a separate activity, so no fragment is shown.
                case About:
                    AboutActivity.open(this);
                    break;
                case Logout:
                    // Logout is an action, not a page, so the previously checked drawer row and
                    // the stored selection are put back before logout runs.
                    mDrawerList.setItemChecked(
                            mDrawerAdapter.getIndex(currentOption), true);
                    getVistaApplication().setSelectedMenuOption(currentOption);
                    onLogoutClick();
                    break;
                default:
                    showFragment = true;
            }
            if (showFragment)
            {
                showFragmentForMenu(selectedOption);
            }
        }
        // Runs for a null item too, so a tap always closes the drawer.
        mDrawerLayout.closeDrawers();
    }

    public boolean isSearchVisible()
    {
        return mSearchVisible;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result onto the bus, so subscribers such as fragments and controllers
        // receive it without the activity knowing them.
        mBus.post(new ActivityResultEvent(requestCode, resultCode, data));
    }

    @Override
    public void onBackPressed()
    {
        // let back button listener take back button first
        if (mBackButtonListener == null || !mBackButtonListener.onBackPressed())
            super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggls
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        // onCreate builds the toolbar and drawer first, because the page, login and filter steps
        // below may use them.
        String logMessage = "onCreate called for " + this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        onCreateMenuDrawer();

        // The drawer adapter is registered on the bus here and unregistered in onDestroy.
        mBus.register(mDrawerAdapter);

        mApplicationController.registerMainActivity(this);

        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // When an action bar exists, this toggle replaces the one from onCreateMenuDrawer both
            // as mDrawerToggle and as the drawer listener. From then on, opening and closing the
            // drawer only switch the indicator.
            mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                    R.string.drawer_open, R.string.drawer_close) {
                @Override
                public void onDrawerClosed(View view) {
                    setActionBarArrowDependingOnFragmentsBackStack();
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    mDrawerToggle.setDrawerIndicatorEnabled(true);
                }
            };

            mDrawerLayout.setDrawerListener(mDrawerToggle);

            getSupportFragmentManager().addOnBackStackChangedListener(
                    mOnBackStackChangedListener);
            setActionBarArrowDependingOnFragmentsBackStack();
        }

        // Runs only on a fresh start; on recreation, state is restored by the framework and none
        // of these pages or prompts are reopened.
        if (savedInstanceState == null)
        {
            openDefaultPage();

            // The intent's action is applied after the default page, so a recognised action
            // replaces it.
            if( processIntentAction(getIntent()) == true )
            {
                mPushService.processPush(getIntent());
            }

            // Prompts for login when loyalty is on and no member is stored, and either the
            // settings ask for it at startup or this is the first run.
            if (mSettings.getLoyaltyEnabled() && mMemberStorage.getLoyaltyMember() == null
                    && (mSettings.getLoginOnStartup() || mUserSettings.getRunCount() == 0))
                mApplicationController.showLoginTopLevel(LOGIN_REQUEST_CODE);

            if (shouldShowFilterOnAppStart())
            {
                showFilter();
            }
        }

        mForceUpgradeView = new ForceUpgradeDialogView(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.toolbar_menu, menu);
        // Get the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The search item and view only exist from this point; the earlier null checks in the
        // search helpers cover calls made before it.
        mSearchMenuItem = menu.findItem(R.id.action_search);
        mSearchView = (SearchView) mSearchMenuItem.getActionView();
        mSearchView.setSearchableInfo(searchManager
                .getSearchableInfo(getComponentName()));
        mSearchView.clearFocus();
        mSearchMenuItem.setVisible(mSearchVisible);
        mSearchView.setOnQueryTextListener(this);
        // Restores cached text into the new SearchView without submitting it; setting the query
        // here can trigger onQueryTextChange and post it again.
        if (mSearchText != null && mSearchText.length() > 0
                && !mSearchText.equals(mSearchView.getQuery()))
        {
            mSearchView.setQuery(mSearchText, false);
        }
        if ( mSearchHint != null )
        {
            mSearchView.setQueryHint(mSearchHint);
        }
        return true;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Detaches from the application controller and stops bus delivery to the drawer adapter;
        // the adapter is null only if onCreate did not reach onCreateMenuDrawer.
        mApplicationController.unregisterMainActivity();
        if (mDrawerAdapter != null)
            mBus.unregister(mDrawerAdapter);
    }

    @Subscribe
    public void onGetSetting(GetSettingsNotification message)
    {
        // Only a finished settings load matters: the filter rule is checked again with the new
        // settings, and the upgrade controller is asked whether an upgrade is required.
        switch (message.getState().state)
        {
            case Finished:
                if (shouldShowFilterOnAppStart())
                {
                    showFilter();
                }
                mForceUpgradeController.checkIfUpgradeRequired(mForceUpgradeView);
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onLoginComplete(LoginCompletedEvent event)
    {
        // Only logins started with this activity's request code lead to the loyalty member page;
        // other sources are ignored here.
        if (event.getSource() == LOGIN_REQUEST_CODE)
        {
            mApplicationController.showLoyaltyMember();
        }
    }

    @Subscribe
    public void onLoyaltyMemberLoggedInEvent(LoyaltyMemberLoggedInEvent event)
    {
        // Rebuilds the options menu, so onPrepareOptionsMenu can show or hide the logout item.
        invalidateOptionsMenu();
    }

    @Subscribe
    public void onLoyaltyMemberLoggedOutEvent(LoyaltyMemberLoggedOutEvent event)
    {
        // After logout, the menu and drawer rows are refreshed, and any page except Login is
        // swapped for the default page.
        invalidateOptionsMenu();
        mDrawerAdapter.notifyDataSetChanged();
        switch (getVistaApplication().getSelectedMenuOption())
        {
            case Login:
                break;
            default:
                openDefaultPage();
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        // set Intent part of activity as future resume will use this
        setIntent(intent);

        processIntentAction(intent);

        mPushService.processPush(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (mDrawerToggle.isDrawerIndicatorEnabled()
                && mDrawerToggle.onOptionsItemSelected(item))
        {
            return true;
        }

        if (item.getItemId() == android.R.id.home
                && popBackStack())
        {
            return true;
        }
        switch (item.getItemId())
        {
            case R.id.main_menu_more:
                // Returning false lets normal menu handling continue, e.g. opening the overflow
                // submenu.
                return false;
            case R.id.action_about:
                AboutActivity.open(this);
                return true;
            case R.id.action_settings:
                showFragmentForMenu(MenuOption.Settings);
                return true;
            case R.id.action_logout:
                onLogoutClick();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // The upgrade dialog is dismissed while paused; onResume checks again and can show it.
        mForceUpgradeView.dismiss();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred
        mDrawerToggle.syncState();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Each menu rebuild collapses search, and while the drawer is open it also keeps search
        // disabled.
        collapseSearch();
        if (mIsDrawerOpen)
            mSearchMenuItem.setEnabled(false);

        boolean loyaltyMemberLoggedIn = mMemberStorage.getLoyaltyMember() != null;

        MenuItem settingMenuItem = menu.findItem(R.id.action_settings);
        // Settings is always visible, while logout is visible only when a loyalty member is
        // stored.
        settingMenuItem.setVisible(true);

        MenuItem logoutMI = menu.findItem(R.id.action_logout);
        logoutMI.setVisible(loyaltyMemberLoggedIn);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onQueryTextChange(String text)
    {
        // Changes caused by setSearchState or setSearchVisible are ignored; only text typed by the
        // user is cached and posted as SearchTextChangedEvent.
        if (!mIsSearchEventsSuppressed)
        {
            mSearchText = text;
            mBus.post(new SearchTextChangedEvent(text));
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String text)
    {
        // Submitting only collapses the view; filtering already happened through
        // onQueryTextChange, and returning true marks the submit as handled.
        collapseSearch();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-syncs the checked drawer row with the stored option, then tries any pending upgrade
        // and retries failed tracking items.
        refreshMenuSelection();

        // Try to perform the upgrade if required
        mForceUpgradeController.checkAndUpdate(mForceUpgradeView);

        mTrackingService.retryFailedItems();
    }

    @Override
    public boolean onSearchRequested()
    {
        // Toggles the search view when search is allowed; it always returns false.
        if (!mSearchVisible)
            return false;

        if (mSearchView.isIconified())
            expandSearch();
        else
            collapseSearch();
        return false;
    }

    /**
     * The configured first page is used when the flow is enforced or the user has no flow yet.
     * NONE and ADVERTISING show Home, unless the home button is hidden, in which case the
     * app-settings flow page opens instead.
     */
    public void openDefaultPage()
    {
        // If ticketing flow isn't enforced and we've got a flow set, use it
        if(mSettings.isEnforceTicketingFlow() || mUserSettings.getTicketingFlow() == TicketingFlow.NONE)
        {
            switch (mSettings.getFirstPage())
            {
                case CINEMAS:
                    openTicketingFlowPage(TicketingFlow.CINEMAS);
                    break;
                case MOVIES:
                    openTicketingFlowPage(TicketingFlow.MOVIES);
                    break;
                case NONE:
                case ADVERTISING:
                {
                    if(mSettings.hideHomeButton()) {
                        openTicketingFlowPage(mSettings.getTicketingFlow());
                    } else
                    {
                        // Showing Home also sets the user's flow to ADVERTISING, so later calls
                        // take the else branch unless the flow is enforced.
                        showHome(true);
                    }
                    break;
                }
            }
        }
        else
        {
            openTicketingFlowPage(mUserSettings.getTicketingFlow());
        }
    }
    public void refreshMenuSelection() {
        MenuOption currentOption = getVistaApplication()
                .getSelectedMenuOption();
        int itemIndex = mDrawerAdapter.getIndex(currentOption);
        // A negative index means the option has no drawer row, so the checked row is left as it
        // is.
        if (itemIndex >= 0) {
            mDrawerList.setItemChecked(itemIndex, true);
        }
    }

    @Override
    public void register(BackButtonListener listener)
    {
        // Holds one listener at a time; a new registration replaces the previous one.
        mBackButtonListener = listener;
    }

    @Override
    public void setSearchState(String aSearchText, String aSearchHint, boolean aSearchActive)
    {
        // The flag is raised around the whole update so that setting the query, hint and expansion
        // does not post search events.
        mIsSearchEventsSuppressed = true;
        setSearchText(aSearchText);
        mSearchHint = aSearchHint;
        if (mSearchView != null )
            mSearchView.setQueryHint(mSearchHint);
        if (aSearchActive)
            expandSearch();
        else
            collapseSearch();
        mIsSearchEventsSuppressed = false;
    }

    @Override
    public void setSearchText(String text)
    {
        // Does nothing when the text is unchanged.
        if (mSearchText == null || !mSearchText.equals(text))
        {
            if (mSearchView != null )
                mSearchView.setQuery(text, false);
            mSearchText = text;
        }
    }

    @Override
    public void setSearchVisible(boolean visible)
    {
        mIsSearchEventsSuppressed = true;
        // Menu visibility is applied only once the item exists; mSearchVisible is still set below,
        // so the choice survives until the menu is created.
        if (mSearchMenuItem != null)
        {
            mSearchMenuItem.setVisible(visible);
            mSearchVisible = visible;
            invalidateOptionsMenu();
        }
        if (!visible)
            collapseSearch();
        mSearchVisible = visible;
        mIsSearchEventsSuppressed = false;
    }

    @Override
    public void showFragmentForMenu(MenuOption option, boolean anim)
    {
        super.showFragmentForMenu(option, anim);
        // Every page switch through this method re-checks the matching drawer row.
        refreshMenuSelection();
    }

    public void showHome(Boolean anim)
    {
        showFragmentForMenu(MenuOption.Home, anim);
        // The flow is set after the fragment is shown, so the Home page is always paired with the
        // ADVERTISING flow.
        mUserSettings.setTicketingFlow(TicketingFlow.ADVERTISING);
    }

    @Override
    public void unregister(BackButtonListener listener)
    {
        // Clears only if the caller is the current listener, so an older listener cannot remove a
        // newer one's registration.
        if (mBackButtonListener == listener)
            mBackButtonListener = null;
    }

    private BackButtonListener mBackButtonListener;

}
