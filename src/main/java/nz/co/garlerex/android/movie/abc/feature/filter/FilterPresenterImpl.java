/*
 * Runs the filter screen: setView stores the view and page layout and registers for bus events,
 * then onViewReady either fills the tabs from cached cinema, attribute and site-group data or
 * shows a loading screen and starts fetches only for what is missing. Each task's bus notification
 * either re-checks whether every page's data is now present or reports a failure. mView,
 * mFilterViewHasBeenPopulated and mLoadingFailed are shared by these paths. setView must come
 * before the other calls, since they use mView and mRequestedFilterPages. On exit, the cinema
 * selection is compared with a snapshot taken when the view was populated, and the result is
 * posted on the bus.
 */
package nz.co.garlerex.android.movie.abc.feature.filter;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.dataprovider.data.AttributeData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.CinemaData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.FilterData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.NoDataAvailableException;
import nz.co.garlerex.android.movie.abc.dataprovider.data.SiteGroupData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.VistaData;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.UiFlowSettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.UserFilterSettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.UserSettings;
import nz.co.garlerex.android.movie.abc.eventbus.events.FilterActivityClosedEvent;
import nz.co.garlerex.android.movie.abc.feature.application.ApplicationController;
import nz.co.garlerex.android.movie.abc.models.FilterPageType;
import nz.co.garlerex.android.movie.abc.service.tasks.ServiceTaskManager;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetAttributesNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetCinemasNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetSiteGroupsNotification;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

public class FilterPresenterImpl implements FilterPresenter {

    private FilterView mView;
    private FilterPageType mRequestedFilterPages;
    /**
     * Ensures populateFilterView fills the view at most once per attached view; reset clears it so
     * a newly set view is filled again.
     */
    private boolean mFilterViewHasBeenPopulated = false;
    /**
     * Snapshot of selected cinema ids taken in onFilterViewPopulated; while it is still null,
     * onAttemptExit treats the selection as changed.
     */
    private Set<String> mSelectedCinemaIds;
    /**
     * Lets only the first failure in a request round show an error; requestDataIfNotAlreadyLoading
     * clears it when a new round starts.
     */
    private boolean mLoadingFailed = false;

    private FilterData mFilterData;
    private ApplicationController mApplicationController;
    private UiFlowSettings mUiFlowSettings;
    private UserSettings mUserSettings;
    private UserFilterSettings mUserFilterSettings;
    private VistaDataResolver mVistaDataResolver;
    private ServiceTaskManager mServiceTaskManager;
    private Bus mBus;

    @Inject
    public FilterPresenterImpl(FilterData filterData, ApplicationController applicationController, UiFlowSettings uiFlowSettings,
                               UserSettings userSettings, UserFilterSettings userFilterSettings, Bus bus,
                               VistaDataResolver vistaDataResolver, ServiceTaskManager serviceTaskManager) {
        mFilterData = filterData;
        mApplicationController = applicationController;
        mUiFlowSettings = uiFlowSettings;
        mUserSettings = userSettings;
        mUserFilterSettings = userFilterSettings;
        mBus = bus;
        mVistaDataResolver = vistaDataResolver;
        mServiceTaskManager = serviceTaskManager;
    }

    /**
     * Example: if cinemas fail and then attributes fail, only the cinema message is shown; the
     * attribute failure is ignored until a reload clears the flag.
     */
    private void filterDataFailedToLoad(int errorMessageResource) {
        if (!mLoadingFailed) {
            mView.hideLoadingScreen();
            mView.showLoadingError(errorMessageResource);
            mLoadingFailed = true;
        }
    }

    /**
     * Falls back to the first page of the current layout when the saved page is null or absent
     * from that layout, and saves that choice. Example: saved SORT_FILMS with RegionOnly gives the
     * list [REGION], so REGION is returned and stored.
     */
    private FilterPage getDefaultFilterPage() {
        FilterPage lastVisitedFilterPage = mUserFilterSettings.getLastVisitedFilterPage();
        if (lastVisitedFilterPage == null || !getFilterPages().contains(lastVisitedFilterPage)) {
            FilterPage defaultPageToShow = getFilterPages().get(0);
            mUserFilterSettings.setLastVisitedFilterPage(defaultPageToShow);
            lastVisitedFilterPage = defaultPageToShow;
        }
        return lastVisitedFilterPage;
    }

    /**
     * Builds the ordered tab list for a layout; any value other than the four named cases gets all
     * three pages, REGION, EXPERIENCE and SORT_FILMS, in that order.
     */
    public static List<FilterPage> getFilterPageListFrom(FilterPageType filterPages) {
        List<FilterPage> filterPageList = new ArrayList<>();

        switch (filterPages) {

            case ExperienceAndMovies:
                filterPageList.add(FilterPage.EXPERIENCE);
                filterPageList.add(FilterPage.SORT_FILMS);
                break;
            case ExperienceOnly:
                filterPageList.add(FilterPage.EXPERIENCE);
                break;
            case RegionOnly:
                filterPageList.add(FilterPage.REGION);
                break;
            case RegionAndExperience:
                filterPageList.add(FilterPage.REGION);
                filterPageList.add(FilterPage.EXPERIENCE);
                break;
            default:
                filterPageList.add(FilterPage.REGION);
                filterPageList.add(FilterPage.EXPERIENCE);
                filterPageList.add(FilterPage.SORT_FILMS);
        }

        return filterPageList;
    }

    /**
     * Rebuilt on every call from mRequestedFilterPages, so it depends on setView having stored the
     * layout.
     */
    private List<FilterPage> getFilterPages() {
        return getFilterPageListFrom(mRequestedFilterPages);
    }

    /**
     * Gathers the data classes needed by every page; a page with a null list adds nothing, and
     * duplicates are simply checked twice. If no page needs data, the result is true.
     */
    private boolean haveRequiredDataForAllFilterPages() {
        List<Class> requiredDataRequiredForPageDisplay = new ArrayList<>();

        for (FilterPage filterPage: getFilterPages()) {
            List requiredData = filterPage.getRequiredDataForPage();
            if (requiredData != null)
                requiredDataRequiredForPageDisplay.addAll(requiredData);
        }

        for (Class dataClass : requiredDataRequiredForPageDisplay) {
            VistaData vistaData = mVistaDataResolver.getVistaData(dataClass);
            // Availability is probed by calling getData and catching NoDataAvailableException; the
            // first missing class returns false.
            try {
                vistaData.getData();
            } catch (NoDataAvailableException ex) {
                return false;
            }
        }

        return true;
    }

    private void populateFilterView() {
        if (!mFilterViewHasBeenPopulated) {
            mView.populateFilterView(getFilterPages(), getDefaultFilterPage());
            mFilterViewHasBeenPopulated = true;
        }
    }

    private void requestDataIfNotAlreadyLoading() {
        // Cleared first so that a failure in this new round can show its error again.
        mLoadingFailed = false;

        // For each of the three data types, a fetch starts only when no task of that kind is
        // running and the cached data throws; data that is already cached or being fetched
        // triggers nothing.
        if (!mServiceTaskManager.taskIsRunning(GetCinemasNotification.class)) {
            VistaData vistaData = mVistaDataResolver.getVistaData(CinemaData.class);
            try {
                vistaData.getData();
            } catch (NoDataAvailableException ex) {
                mServiceTaskManager.getCinemas();
            }
        }

        if (!mServiceTaskManager.taskIsRunning(GetAttributesNotification.class)) {
            VistaData vistaData = mVistaDataResolver.getVistaData(AttributeData.class);

            try {
                vistaData.getData();
            } catch (NoDataAvailableException ex) {
                mServiceTaskManager.getAttributes();
            }
        }

        if (!mServiceTaskManager.taskIsRunning(GetSiteGroupsNotification.class)) {
            VistaData vistaData = mVistaDataResolver.getVistaData(SiteGroupData.class);

            try {
                vistaData.getData();
            } catch (NoDataAvailableException ex) {
                mServiceTaskManager.getSiteGroups();
            }
        }
    }

    /**
     * Called after each task finishes; because the tasks complete independently, only the call
     * that finds every page's data present hides the loading screen and populates the view.
     */
    private void showFilterTabsIfAllRequiredDataIsAvailable() {
        if (haveRequiredDataForAllFilterPages()) {
            mView.hideLoadingScreen();
            populateFilterView();
        }
    }

    /**
     * A selection counts as valid when it holds at least one cinema id.
     */
    private boolean userHasMadeValidCinemaSelection() {
        if (mFilterData.getSelectedCinemaIds().isEmpty()) {
            return false;
        }

        return true;
    }

    /**
     * Returns true to keep the screen open. When cinema selection is forced and none is chosen, an
     * error is shown and no event is posted.
     */
    @Override
    public boolean onAttemptExit() {
        boolean dontClose = false;
        if (mUiFlowSettings.forceCinemaSelection()
                && !userHasMadeValidCinemaSelection()) {
            dontClose = true;
            mView.showSelectACinemaError();
        } else {

            Set<String> newSelectedCinemaIds = new HashSet<>(mFilterData.getSelectedCinemaIds());
            // Set equality ignores order. Example: snapshot {a,b} and current {b,a} give false, so
            // listeners see no change.
            boolean cinemaSelectionChanged = mSelectedCinemaIds == null
                    || !mSelectedCinemaIds.equals(newSelectedCinemaIds);
            mBus.post(new FilterActivityClosedEvent(cinemaSelectionChanged));

            // update the hasViewedFilterAtLeastOnce before closing the filter page
            mUserSettings.setHasViewedFiltersAtLeastOnce(true);
        }

        return dontClose;
    }

    @Override
    public void onFilterPageChanged(FilterPage pageNowDisplayed) {
        mUserFilterSettings.setLastVisitedFilterPage(pageNowDisplayed);
    }

    @Override
    public void onFilterViewPopulated() {
        // Copied into a new set so that later changes to the filter data's selection do not alter
        // the snapshot used on exit.
        mSelectedCinemaIds = new HashSet<>(mFilterData.getSelectedCinemaIds());

        // The preferred-cinemas coach mark is only considered when the layout includes the region
        // page.
        if (getFilterPageListFrom(mRequestedFilterPages).contains(FilterPage.REGION)) {
            mApplicationController.showPreferredCinemasCoachMarkIfNeeded(mView.getActivity());
        }
    }

    /**
     * The three notification handlers share one pattern: Finished re-checks all data, the three
     * failure states report an error, and any other state is ignored.
     */
    @Subscribe
    public void onNewAttributes(GetAttributesNotification notification) {
        switch (notification.getState().state) {
            case Finished:
                showFilterTabsIfAllRequiredDataIsAvailable();

                break;

            // All three failure kinds fall through to the same attribute-specific message.
            case FailedServerError:
            case FailedNetworkError:
            case FailedBadData:
                filterDataFailedToLoad(R.string.filter_error_retrieve_attributes);
        }
    }

    @Subscribe
    public void onNewCinemas(GetCinemasNotification notification) {
        switch (notification.getState().state) {
            case Finished:
                showFilterTabsIfAllRequiredDataIsAvailable();

                break;

            case FailedServerError:
            case FailedNetworkError:
            case FailedBadData:
                filterDataFailedToLoad(R.string.filter_error_retrieve_cinemas);
        }
    }

    @Subscribe
    public void onNewSiteGroups(GetSiteGroupsNotification notification) {
        switch (notification.getState().state) {
            case Finished:
                showFilterTabsIfAllRequiredDataIsAvailable();

                break;

            case FailedServerError:
            case FailedNetworkError:
            case FailedBadData:
                // A site-group failure shows the general connection message rather than a
                // site-group-specific one.
                filterDataFailedToLoad(R.string.list_empty_check_connection);
                break;
        }
    }

    @Override
    public void onViewReady() {
        if (haveRequiredDataForAllFilterPages()) {
            mView.hideLoadingScreen();
            populateFilterView();
        }
        else {
            mView.showLoadingScreen();
            requestDataIfNotAlreadyLoading();
        }
    }

    @Override
    public void reloadFilterData() {
        mView.showLoadingScreen();
        requestDataIfNotAlreadyLoading();
    }

    @Override
    public void reset() {
        // Unregisters only when a view is attached, because registration happens in setView.
        // mSelectedCinemaIds and mLoadingFailed are left as they are.
        if (mView != null) {
            mBus.unregister(this);
        }
        mView = null;
        mFilterViewHasBeenPopulated = false;
    }

    @Override
    public void setView(FilterView filterView, FilterPageType pages) {
        // Resetting an existing view first keeps this presenter registered on the bus only once
        // when views are swapped.
        if (mView != null) {
            reset();
        }
        mView = filterView;
        mRequestedFilterPages = pages;
        mBus.register(this);
    }
}
