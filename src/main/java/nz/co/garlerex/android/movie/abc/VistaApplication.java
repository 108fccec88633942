/*
 * Bootstraps the app when the process starts. onCreate sets up singletons and the injector,
 * injects this object's fields, registers it on the Otto bus, then starts the first data loads
 * through the ServiceTaskManager. Results come back as bus notifications, and the @Subscribe
 * handlers chain them: cinemas and films lead to sessions, and attribute or site group completion
 * can post FilterReadyEvent. Loyalty login and logout reset order and ticket state and reload
 * films. Network task notifications keep a count of requests in flight, which drives the ACTIVE or
 * QUIET network state events that are also produced for new subscribers.
 */
package nz.co.garlerex.android.movie.abc;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.google.inject.Inject;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import eu.inmite.android.lib.validations.form.FormValidator;

import java.util.List;

import nz.co.garlerex.android.movie.abc.appservice.BookingService;
import nz.co.garlerex.android.movie.abc.appservice.LoyaltyService;
import nz.co.garlerex.android.movie.abc.appservice.ServiceFactory;
import nz.co.garlerex.android.movie.abc.appservice.TrackingService;
import nz.co.garlerex.android.movie.abc.dataprovider.DataProvider;
import nz.co.garlerex.android.movie.abc.dataprovider.data.FilterData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.NoDataAvailableException;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.LocationSettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.UserFilterSettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.UserSettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.VistaSettings;
import nz.co.garlerex.android.movie.abc.db.VistaDbHelper;
import nz.co.garlerex.android.movie.abc.db.booking.BookingMigrator;
import nz.co.garlerex.android.movie.abc.db.loyalty.LoyaltyMemberStorage;
import nz.co.garlerex.android.movie.abc.dependencyinjection.Injection;
import nz.co.garlerex.android.movie.abc.eventbus.events.BookingStoreUpdatedEvent;
import nz.co.garlerex.android.movie.abc.eventbus.events.FilterActivityClosedEvent;
import nz.co.garlerex.android.movie.abc.eventbus.events.FilterReadyEvent;
import nz.co.garlerex.android.movie.abc.eventbus.events.LoyaltyMemberLoggedInEvent;
import nz.co.garlerex.android.movie.abc.eventbus.events.LoyaltyMemberLoggedOutEvent;
import nz.co.garlerex.android.movie.abc.eventbus.events.NetworkStateChangeEvent;
import nz.co.garlerex.android.movie.abc.eventbus.events.NetworkStateChangeEvent.NetworkState;
import nz.co.garlerex.android.movie.abc.feature.crashreporting.CrashReporter;
import nz.co.garlerex.android.movie.abc.feature.filter.FilterActivity;
import nz.co.garlerex.android.movie.abc.feature.pushnotification.PushService;
import nz.co.garlerex.android.movie.abc.feature.signup.validation.PasswordLengthValidator;
import nz.co.garlerex.android.movie.abc.feature.signup.validation.PasswordMatchValidator;
import nz.co.garlerex.android.movie.abc.feature.signup.validation.ValueSetValidator;
import nz.co.garlerex.android.movie.abc.models.Booking;
import nz.co.garlerex.android.movie.abc.models.SelectedTickets;
import nz.co.garlerex.android.movie.abc.service.tasks.ServiceTaskManager;
import nz.co.garlerex.android.movie.abc.service.tasks.TaskSuccessState;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetAttributesNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetCinemasNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetFilmsNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetGenresNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetSettingsNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetSiteGroupsNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.LoginLoyaltyMemberNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.NetworkTaskNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation.OperationResult;
import nz.co.garlerex.android.movie.abc.service.volley.VolleyProvider;
import nz.co.garlerex.android.movie.abc.ui.activities.MainActivity;
import nz.co.garlerex.android.movie.abc.ui.views.ErrorPresenterProvider;

import com.squareup.otto.Bus;
import android.support.multidex.MultiDex;
import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;
import unnamed.Member;

public class VistaApplication extends Application {

    private static final String TAG = VistaApplication.class.getSimpleName();

    /**
     * Assigned at the very start of onCreate; getCurrent returns null before that point.
     */
    private static VistaApplication context;

    @Inject
    private CrashReporter mCrashReporter;

    @Inject
    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks;

    /**
     * Used both to register this object as a subscriber and producer and to post events from it.
     */
    @Inject
    Bus mBus;

    @Inject
    private ServiceTaskManager mServiceTaskManager;

    @Inject
    private FilterData mFilterData;

    @Inject
    private UserFilterSettings mUserFilterSettings;

    @Inject
    private UserSettings mUserSettings;

    @Inject
    private LocationSettings mLocationSettings;

    /**
     * Starts as Undefined and changes only through setSelectedMenuOption.
     */
    private MenuOption mSelectedMenuOption = MenuOption.Undefined;

    private VolleyProvider mVolleyProvider;

    private OrderState mOrderState;

    private LocationService mLocationService;

    private DataProvider mDataProvider;

    /**
     * Used to track the number of active network requests
     */
    private Integer mNetworkRequestCount = 0;

    private VistaSettings mVistaSettings;

    /**
     * Captured once near the end of onCreate. convertDpsToScreenPixes reads it, so a conversion
     * before onCreate finishes would hit a null field.
     */
    private DisplayMetrics mDisplayMetrics;

    public VistaApplication() {
    }

    /**
     * Returns null until onCreate has run.
     */
    public static VistaApplication getCurrent() {
        return context;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes held in secondary dex files can
        // be loaded once startup code begins.
        MultiDex.install(this);
    }

    /**
     * Converts a Point with values in dips and returns those values in screen pixels
     */
    public Point convertDpsToScreenPixes(Point dips) {
        // Delegates to the int overload, so a null Point throws NullPointerException.
        return convertDpsToScreenPixes(dips.x, dips.y);
    }

    /**
     * Converts the supplied dips values to screen pixels, and returns in a point
     */
    public Point convertDpsToScreenPixes(int dipX, int dipY) {
        Point point = new Point();
        // This uses the logical density rather than the physical dpi. For example, 10 dips at a
        // density of 2 gives Math.round(10 * 2) = 20 pixels.
        point.x = Math.round((float)dipX * mDisplayMetrics.density);
        point.y = Math.round((float)dipY * mDisplayMetrics.density);
        return point;
    }

    public DataProvider getDataProvider() { return this.mDataProvider; }

    private void getFilms() {
        // Passes the current user session id and the loyalty member id, which is null when no
        // member is returned.
        getServiceTaskManager()
                .getFilms(mOrderState.getUserSessionId(), getLoyaltyMemberId());
    }

    public DisplayMetrics getDisplayMetrics() {
        // Builds fresh metrics from the default display on each call, unlike the copy cached in
        // mDisplayMetrics at startup.
        Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics;
    }

    public LocationService getLocationService() {
        return mLocationService;
    }

    /**
     * Deprecated; use the loyalty service directly.
     */
    @Deprecated
    public Member getLoyaltyMember() {
        // Looks up LoyaltyService from the injector on every call, so it needs
        // Injection.initialiseInjector to have run first.
        return Injection.getInjector().getInstance(LoyaltyService.class).getLoyaltyMember();
    }

    @Deprecated
    public String getLoyaltyMemberId() {
        Member member = getLoyaltyMember();
        return member != null ? member.MemberId : null;
    }

    public MenuOption getSelectedMenuOption(){
        return mSelectedMenuOption;
    }

    public ServiceTaskManager getServiceTaskManager() { return mServiceTaskManager; }

    public VolleyProvider getVolleyProvider() {
        return mVolleyProvider;
    }

    @Override
    public void onCreate() {
        // Set before super.onCreate so getCurrent already returns this instance to anything called
        // during the rest of startup.
        context = this;
        super.onCreate();

        // These singletons and helpers are obtained before the injector exists, so they do not
        // depend on injection.
        mVistaSettings = VistaSettings.INSTANCE;
        mOrderState = OrderState.INSTANCE;
        mVolleyProvider = new VolleyProvider(this);

        mDataProvider = new DataProvider();
        mLocationService = new LocationService(this);

        // The injector must exist before injectMembers. Only after the next line are the @Inject
        // fields, including the bus and the lifecycle callbacks, non-null.
        Injection.initialiseInjector();
        Injection.getInjector().injectMembers(this);
        ServiceFactory.setInjector(Injection.getInjector());
        registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);

        // Asking for a readable database makes the SQLiteOpenHelper create or upgrade it during
        // startup rather than on first use.
        SQLiteDatabase temp = OpenHelperManager.getHelper(getApplicationContext(), VistaDbHelper.class).getReadableDatabase();
        String.format("Database version: %d", temp.getVersion());

        // Registered before any task is started below, so their notifications and the migration's
        // BookingStoreUpdatedEvent reach the handlers in this class.
        mBus.register(this);

        VistaSettings.INSTANCE.init(this);

        // init runs again in onGetSetting once the settings download finishes.
        mCrashReporter.init(this);
        mCrashReporter.sendEvent("App starting");

        Injection.getInjector().getInstance(PushService.class).registerPushNotificationIfNotPreviouslyRegistered();

        // attempt to send any tracking items that failed to be sent on previous app sessions
        Injection.getInjector().getInstance(TrackingService.class).retryFailedItems();

        // Default the saved site group id when none is stored
        FilterData filterData = Injection.getInjector().getInstance(FilterData.class);
        if (filterData.getSavedSiteGroupId() == null){
            filterData.setSavedSiteGroupId("");
        }

        // The booking migration runs off the main thread. onPostExecute posts its result on the
        // main thread, so subscribers get BookingStoreUpdatedEvent there.
        new AsyncTask<Void, Void, List<Booking>>() {
            @Override protected List<Booking> doInBackground(final Void... params) {
                BookingMigrator bookingMigrator = Injection.getInjector().getInstance(BookingMigrator.class);
                return bookingMigrator.migrateSmudgeBookings();
            }

            @Override protected void onPostExecute(final List<Booking> bookings) {
                mBus.post(new BookingStoreUpdatedEvent(bookings));
            }
        }.execute();

        // Each of these requests finishes asynchronously, and its result is handled by one of the
        // @Subscribe methods below.
        getServiceTaskManager().getCinemas();

        // Skipped when the filter is shown at start. onFilterActivityClosedEvent then loads films,
        // because at that point the film count is zero.
        if (shouldGetFilmsOnAppStart()) {
            getFilms();
        }

        getServiceTaskManager().getAttributes();

        getServiceTaskManager().getSiteGroups();

        // The overdue loyalty reload is attempted only when loyalty is enabled in VistaSettings.
        if(VistaSettings.INSTANCE.getLoyaltyEnabled()) {
            final LoyaltyService loyaltyService = Injection.getInjector().getInstance(LoyaltyService.class);
            loyaltyService.reloadLoyaltyDetailsIfOverdue();
        }

        getServiceTaskManager().getCustomerRatingTypes();

        getServiceTaskManager().getLoyaltySettings();

        getServiceTaskManager().getGenres();

        // Cached for convertDpsToScreenPixes. It comes from the same default display that
        // getDisplayMetrics reads.
        Display display = ((WindowManager)context.getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        mDisplayMetrics = new DisplayMetrics();
        display.getMetrics(mDisplayMetrics);

        // Registers the custom validators with FormValidator so that forms can use them.
        FormValidator.registerValidator(PasswordLengthValidator.class);
        FormValidator.registerValidator(ValueSetValidator.class);
        FormValidator.registerValidator(PasswordMatchValidator.class);

        // ErrorPresenterProvider is a singleton created outside the injector, so its dependencies
        // are injected here by hand.
        Injection.getInjector().injectMembers(ErrorPresenterProvider.INSTANCE);
    }

    @Subscribe
    public void onFilterActivityClosedEvent(final FilterActivityClosedEvent event) {

        // Reload films when none are loaded yet or the cinema selection has changed

        int filmCount = 0;
        // Missing film data counts as zero films. For example, with no data loaded yet, filmCount
        // stays 0 and films are requested even if the cinema selection is unchanged.
        try {
            filmCount = getDataProvider().getFilmData().getData().size();
        } catch (NoDataAvailableException e) { }

        if (filmCount == 0 || event.hasCinemaFilterSelectionChanged()) {
            getFilms();
        }
    }

    @Subscribe
    public void onGetSetting(final GetSettingsNotification settingsNotification) {
        // Only Finished triggers another crash reporter init, now that settings are loaded; other
        // states are ignored.
        switch (settingsNotification.getState().state) {
            case Finished:
                mCrashReporter.init(this);
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onLoginLoyaltyMemberNotification(final LoginLoyaltyMemberNotification loginNotification) {
        // The stored member is read before the switch, so the default branch sees the member as it
        // was before this notification was handled.
        LoyaltyMemberStorage loyaltyMemberStorage = Injection.getInjector().getInstance(LoyaltyMemberStorage.class);
        Member member = loyaltyMemberStorage.getLoyaltyMember();

        switch (loginNotification.getState().state) {
            // Only the first result's code is checked, and an empty results list leaves storage
            // untouched. MemberNotFound or MemberPasswordIncorrect removes the stored member, and
            // any other code keeps it.
            case FailedBadData:
                if (loginNotification.getResults().size() > 0) {
                    switch (((OperationResult) loginNotification.getResults().get(0)).getResultCode()) {
                        case MemberNotFound:
                        case MemberPasswordIncorrect:
                            loyaltyMemberStorage.removeLoyaltyMember();
                            break;
                        default:
                            if (member != null) {
                                String errorCode = ((OperationResult) loginNotification.getResults().get(0)).getResultCode().toString();
                                String message = "Automatic login failed. Result code: " + errorCode;
                            }
                            break;
                    }
                }
                break;
            case Finished:
                // After a successful login, the anonymous loyalty member is cleared from the task
                // manager.
                getServiceTaskManager().clearAnonymousLoyaltyMember();
                break;
        }
    }

    @Subscribe
    public void onLoyaltyMemberLoggedInEvent(final LoyaltyMemberLoggedInEvent event) {
        // On login, the card wallet (when enabled) and the member's latest transactions are
        // fetched. Selected tickets and ticket data are cleared, and films are reloaded with the
        // new member id.
        retrieveCardWallet();

        retrieveLatestBookings();

        ((SelectedTickets)mOrderState.getSelectedTickets().getValue()).removeAllTickets();
        getDataProvider().getTicketData().clear();

        getFilms();
    }

    @Subscribe
    public void onLoyaltyMemberLoggedOutEvent(LoyaltyMemberLoggedOutEvent event) {
        // Bookings are deleted only when the event carries the member who logged out.
        if(event.member != null) {
            Injection.getInjector().getInstance(BookingService.class).deleteMemberBookings(event.member.MemberId, false);
        }

        // The session, card wallet, order state and ticket data are all reset before getFilms, so
        // the film request uses the reset session id.
        resetUserSessionId();
        resetCardWallet();
        getDataProvider().getOrderState().reset();
        getDataProvider().getTicketData().clear();

        getFilms();
    }

    @Subscribe
    public void onNetworkTaskNotification(final NetworkTaskNotification networkTaskNotification) {

        // The counter's value drives which state event is posted. Example: Started takes it from 0
        // to 1 and posts ACTIVE; a second Started takes it to 2 and posts nothing; Finished drops
        // it to 1 and posts ACTIVE again; the next Finished drops it to 0 and posts QUIET. Running
        // leaves the count unchanged, and any other state throws IllegalArgumentException.
        synchronized (mNetworkRequestCount) {

            // Update the request count
            switch (networkTaskNotification.getState().state) {
                case Started:
                    mNetworkRequestCount++;
                    break;

                case FailedNetworkError:
                case FailedServerError:
                case FailedBadData:
                case Finished:
                    mNetworkRequestCount--;
                    break;

                case Running:
                    break;
                default:
                    throw new  IllegalArgumentException("Cannot deal with this type of network result! You must add this to the switch statement: " + networkTaskNotification.getState().state.toString());
            }

            // Seems fairly unlikely, but we don't want to go to a negative number
            if (mNetworkRequestCount < 0) {
                mNetworkRequestCount = 0;
            }

            // If there was one request just started, show the network indicator
            if (mNetworkRequestCount == 1)
            {
                //Publish the network state event
                mBus.post(getNetworkStateEvent());
            }
            else if (mNetworkRequestCount == 0)
            {
                // No requests left, publish the quiet state
                mBus.post(getNetworkStateEvent());
            }

        }
    }

    /**
     * fires a Filter Ready Event to listeners
     * when Site Group && Filter Metadata tasks are complete
     */
    @Subscribe
    public void onNewAttributes(final GetAttributesNotification attrNotification) {

        // If attribute data is still unavailable after Finished, the attributes are requested
        // again, and this repeats for as long as the data stays unavailable.
        if (attrNotification.getState().state == TaskSuccessState.Finished) {
            try {
                if(getDataProvider().getAttributeData().getData() != null
                        && FilterActivity.isFilterReady()) {
                    mBus.post(new FilterReadyEvent());
                }
            } catch (NoDataAvailableException e) {

                getServiceTaskManager().getAttributes();
            }
        }
    }

    @Subscribe
    public void onNewCinemas(final GetCinemasNotification cinemasNotification) {
        // Sessions need both cinemas and films. When cinemas finish and films are already present,
        // sessions are requested. If no film data exists, films are requested unless the filter
        // will be shown at start. An empty film list requests neither.
        if (cinemasNotification.getState().state == TaskSuccessState.Finished) {
            if(FilterActivity.isFilterReady()) {
                mBus.post(new FilterReadyEvent());
            }

            try {
                if (getDataProvider().getFilmData().getData().size() > 0) {
                    getServiceTaskManager().getSessions();
                }
            } catch (NoDataAvailableException e) {
                if (shouldGetFilmsOnAppStart()) {
                    getFilms();
                }
            }
        }
    }

    @Subscribe
    public void onNewFilms(final GetFilmsNotification filmsNotification) {
        // retrieveCinemaSessions requests sessions only if cinemas are loaded. Otherwise it
        // fetches cinemas, and onNewCinemas then requests sessions.
        if (filmsNotification.getState().state == TaskSuccessState.Finished) {
            retrieveCinemaSessions();
        }
    }

    /**
     * once Genres are complete, ensure they are
     * populated for the filter activity
     */
    @Subscribe
    public void onNewGenres(GetGenresNotification genResp) {

        // A Finished notification that still leaves no genre data requests the genres again.
        if (genResp.getState().state == TaskSuccessState.Finished) {
            //make sure we have all we need for the filter
            if(!getDataProvider().getGenreData().hasData()) {
                getServiceTaskManager().getGenres();
            }
        }
    }

    /**
     * fires a Filter Ready Event to listeners
     * when Site Group & Attributes are complete
     */
    @Subscribe
    public void onNewSiteGroups(final GetSiteGroupsNotification siteGroupResp) {
        // This mirrors onNewAttributes. A missing site group after Finished re-requests the site
        // groups, and FilterReadyEvent is posted only when FilterActivity reports that it is
        // ready.
        if(siteGroupResp.getState().state == TaskSuccessState.Finished) {
            try {
                if(getDataProvider().getSiteGroupData().getData() != null
                        && FilterActivity.isFilterReady()) {
                    mBus.post(new FilterReadyEvent());
                }
            } catch (NoDataAvailableException e) {

                getServiceTaskManager().getSiteGroups();
            }
        }

    }

    /**
     * Otto calls this when a subscriber to NetworkStateChangeEvent registers, so that subscriber
     * gets the current ACTIVE or QUIET state at once.
     */
    @Produce
    public NetworkStateChangeEvent produceNetworkState() {
        return getNetworkStateEvent();
    }

    public void setSelectedMenuOption(MenuOption menuOption){
        mSelectedMenuOption = menuOption;
    }

    /**
     * An empty cinema list requests nothing. Missing cinema data requests cinemas, whose
     * completion handler continues the chain.
     */
    public void retrieveCinemaSessions() {
        try {
            if (getDataProvider().getCinemaData().getData().size() > 0) {
                getServiceTaskManager().getSessions();
            }
        } catch (NoDataAvailableException e) {
            getServiceTaskManager().getCinemas();
        }
    }

    /**
     * Any count above zero maps to ACTIVE, and zero maps to QUIET.
     */
    private NetworkStateChangeEvent getNetworkStateEvent() {
        // Determine the network state
        NetworkState networkState = mNetworkRequestCount > 0
                ? NetworkState.ACTIVE : NetworkState.QUIET;

        return new NetworkStateChangeEvent(networkState);
    }

    private void resetCardWallet() {
        // Setting the data to null clears the wallet for the member who logged out.
        getDataProvider().getCardWalletData().setData(null);
    }

    private void resetUserSessionId() {
        this.mOrderState.resetUserSession();
    }

    private void retrieveCardWallet() {
        // The card wallet is fetched only when the feature is enabled in VistaSettings.
        if(VistaSettings.INSTANCE.getCardWalletEnabled()) {
            this.getServiceTaskManager().getCardWallet();
        }
    }

    private void retrieveLatestBookings() {
        Member member = getLoyaltyMember();
        // Transactions are requested only when a loyalty member is present, using that member's
        // id.
        if(member != null) {
            this.getServiceTaskManager()
                    .getLatestMemberTransactions(member.MemberId);
        }
    }

    private boolean shouldGetFilmsOnAppStart() {
        // This is the inverse of MainActivity's check. When the filter is shown at start, films
        // are loaded later by onFilterActivityClosedEvent instead.
        return !MainActivity.shouldShowFilterOnAppStart(mLocationSettings, mVistaSettings, mUserSettings, mFilterData);
    }
}
