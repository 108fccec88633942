/*
 * Base for list fragments whose contents are filtered by a FilterState and by search text, with
 * subclasses doing the filtering in applyFilters. Filtering runs again when a different filter
 * state is set, on resume once FilterActivity reports that filters are ready, when the search text
 * changes, and when the location changes while distance filtering is on. The filter view stays
 * hidden until filters are ready and is then shown by onFilterReady. Search calls are forwarded to
 * the host activity, which must implement SearchableActivity.
 */
package nz.co.garlerex.android.movie.abc.ui.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.inject.Inject;

import java.util.List;

import nz.co.garlerex.android.movie.abc.LocationService;
import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.data.FilterData;
import nz.co.garlerex.android.movie.abc.eventbus.VistaEventBus;
import nz.co.garlerex.android.movie.abc.eventbus.events.FilterReadyEvent;
import nz.co.garlerex.android.movie.abc.eventbus.events.LocationChangedEvent;
import nz.co.garlerex.android.movie.abc.eventbus.events.SearchTextChangedEvent;
import nz.co.garlerex.android.movie.abc.feature.application.ApplicationController;
import nz.co.garlerex.android.movie.abc.feature.filter.FilterActivity;
import nz.co.garlerex.android.movie.abc.interfaces.Filterable;
import nz.co.garlerex.android.movie.abc.interfaces.SearchableActivity;
import nz.co.garlerex.android.movie.abc.models.FilterPageType;
import nz.co.garlerex.android.movie.abc.models.FilterState;
import nz.co.garlerex.android.movie.abc.models.GroupType;
import nz.co.garlerex.android.movie.abc.models.SiteGroup;

import com.squareup.otto.Subscribe;

public abstract class VistaFilterableListFragment<T> extends VistaListFragment<T> implements Filterable, SearchableActivity {

    /**
     * Opens the filter settings when the filter view is clicked, and shows the menu and filter
     * coach marks.
     */
    @Inject
    ApplicationController mApplicationController;

    protected View getFilterView() {
        return mFilterContainerView;
    }

    /**
     * Null until setFilterView is called; onFilterReady does nothing while it is null.
     */
    private View mFilterContainerView;

    @Override
    public FilterState getFilterState() {
        return mFilterState;
    }

    /**
     * Bundle key that keeps the search text when the fragment is recreated.
     */
    private static final String KEY_SEARCH_TEXT = "searchQuery";
    /**
     * Null until the first setFilterState call; onLocationChanged checks for null before reading
     * it.
     */
    private FilterState mFilterState;
    private String mSearchText;

    public LocationService getLocationService() {
        return ((VistaApplication) getActivity().getApplicationContext()).getLocationService();
    }

    /**
     * Re-applies the current filter state and search text to the list.
     */
    protected abstract void applyFilters();

    @Inject
    private FilterData mFilterData;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the text saved by onSaveInstanceState; a fresh start uses "".
        if (savedInstanceState != null) {
            mSearchText = savedInstanceState.getString(KEY_SEARCH_TEXT);
        } else {
            mSearchText = "";
        }
        // The subscriber methods below receive events once VistaListFragment has registered this.
    }

    @Override
    public void onDestroyView() {
        // The activity type is checked first because setSearchVisible casts the activity. The
        // search UI is hidden before the view is torn down.
        if (getActivity() instanceof SearchableActivity) {
            setSearchVisible(false);
        }

        super.onDestroyView();
    }

    public String getSavedSearchText() {
        return mSearchText;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reads the current filter again on every resume; setFilterState skips applyFilters when
        // it equals the filter already held.
        if (FilterActivity.isFilterReady()) {
            setFilterState(mFilterData.getCurrent());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the activity's current search text, not the restored mSearchText.
        outState.putString(KEY_SEARCH_TEXT, getSearchText());
    }

    @Subscribe
    public void onLocationChanged(LocationChangedEvent event) {
        if (event.location != null) {
            // Shows a long toast with the location's availability and, when a location is present,
            // its latitude and longitude.
            Toast.makeText(getActivity().getApplicationContext(), String.format("Available? %b Location: %f, %f",
                    event.isAvailable, event.location.getLatitude(), event.location.getLongitude()), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity().getApplicationContext(), String.format("Available? %b", event.isAvailable), Toast.LENGTH_LONG).show();
        }

        // The location only affects filtering by distance, so any other filter state is left as it
        // is.
        if (mFilterState != null && mFilterState.shouldFilterByDistance()) {
            applyFilters();
        }
    }

    @Subscribe
    public void onSearchTextChanged(SearchTextChangedEvent event) {
        applyFilters();
    }

    @Subscribe
    public void onFilterReady(FilterReadyEvent event) {
        // Without a filter view the event is ignored entirely, including the filter state update.
        if (mFilterContainerView != null) {
            mFilterContainerView.setVisibility(View.VISIBLE);
            setFilterState(mFilterData.getCurrent());

            mApplicationController.showMenuAndFilterCoachMarksIfNeeded();
        }
    }

    @Override
    public void setFilterState(FilterState filterState) {
        // equals is called on the argument, so filterState must not be null. Because mFilterState
        // starts as null, the first call always applies the filters.
        if (!filterState.equals(mFilterState)) {
            mFilterState = filterState;
            applyFilters();
        }
    }

    // The search methods below delegate to the parent activity.

    private SearchableActivity getSearchableActivity() {
        // Throws ClassCastException if the host activity does not implement SearchableActivity.
        return (SearchableActivity) getActivity();
    }

    @Override
    public void expandSearch() {
        getSearchableActivity().expandSearch();
    }

    @Override
    public void collapseSearch() {
        getSearchableActivity().collapseSearch();
    }

    @Override
    public boolean isSearchVisible() {
        return getSearchableActivity().isSearchVisible();
    }

    @Override
    public void setSearchState(String searchText, String placeholderText, boolean visible) {
        getSearchableActivity().setSearchState(searchText, placeholderText, visible);
    }

    @Override
    public void setSearchVisible(boolean visible) {
        getSearchableActivity().setSearchVisible(visible);
    }

    @Override
    public void setSearchText(String searchText) {
        getSearchableActivity().setSearchText(searchText);
    }

    @Override
    public String getSearchText() {
        String searchText = getSearchableActivity().getSearchText();
        // A null from the activity becomes "", so callers and the saved state never receive null.
        return searchText != null ? searchText : "";
    }

    @Override
    public List<String> getSearchWords() {
        return getSearchableActivity().getSearchWords();
    }

    public void setFilterView(View filterView, FilterPageType type) {
        // Delegates with a null group type.
        setFilterView(filterView, type, null);
    }

    /**
     * Sets the filter view of a page; clicking it opens the filter settings.
     *
     * @param filterView filterView to set
     * @param type       filter page type opened on click
     * @param groupType  group type (not used)
     */
    protected void setFilterView(View filterView, final FilterPageType type, GroupType groupType) {

        // Replaces any earlier view; a click opens the filter settings for the page type given
        // here.
        mFilterContainerView = filterView;
        mFilterContainerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mApplicationController.showFilterSettings(type);
            }
        });

        // The view stays hidden until filters are ready; if they are already ready, the coach
        // marks are requested at once.
        if (!FilterActivity.isFilterReady()) {
            mFilterContainerView.setVisibility(View.GONE);
        } else {
            mApplicationController.showMenuAndFilterCoachMarksIfNeeded();
        }
    }

    public SiteGroup getSelectedSiteGroup() {
        return mFilterData.getSelectedSiteGroup();
    }
}
