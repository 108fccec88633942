/*
 * Lists cinemas, with the search, location and filter handling it inherits from
 * VistaFilterableListFragment. onActivityCreated reads the filter page type, defaulting to All,
 * sets up the filter bar and the search field, and builds the CinemaListAdapter. It first applies
 * only the exclusion filter, and applies the full filter set straight away when FilterActivity
 * reports that filters are ready. setFilters passes the inherited filter state and the predicate
 * list to the adapter, so every filter call needs the adapter to exist already.
 */
package nz.co.garlerex.android.movie.abc.ui.fragments.components;

import android.os.Bundle;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.adapters.CinemaListAdapter;
import nz.co.garlerex.android.movie.abc.dataprovider.data.FilterData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.SessionData;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.UserSettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.VistaSettings;
import nz.co.garlerex.android.movie.abc.eventbus.events.FilterReadyEvent;
import nz.co.garlerex.android.movie.abc.eventbus.events.LocationChangedEvent;
import nz.co.garlerex.android.movie.abc.eventbus.events.SearchTextChangedEvent;
import nz.co.garlerex.android.movie.abc.feature.filter.FilterActivity;
import nz.co.garlerex.android.movie.abc.models.Cinema;
import nz.co.garlerex.android.movie.abc.models.FilterPageType;
import nz.co.garlerex.android.movie.abc.predicates.CinemaFilterRegionPredicate;
import nz.co.garlerex.android.movie.abc.predicates.CinemaNotExcludedPredicate;
import nz.co.garlerex.android.movie.abc.predicates.CinemaSessionsWithAttributesPredicate;
import nz.co.garlerex.android.movie.abc.predicates.CinemaTextPredicate;
import nz.co.garlerex.android.movie.abc.ui.fragments.VistaFilterableListFragment;

import com.google.common.base.Predicate;
import com.squareup.otto.Subscribe;

public class CinemaListComponent extends VistaFilterableListFragment<Cinema> {
    /**
     * Argument key for the serialized FilterPageType given to newInstance.
     */
    private static final String KEY_FILTER_PAGE_TYPE = "filterPageType";
    private CinemaListAdapter mCinemaListAdapter;
    @Inject
    private UserSettings mUserSettings;
    @Inject
    private FilterData mFilterData;
    @Inject
    private SessionData mSessionData;
    @Inject
    private VistaSettings mSettings;


    public static CinemaListComponent newInstance(FilterPageType filterPageType) {
        CinemaListComponent component = new CinemaListComponent();
        Bundle args = new Bundle();
        args.putSerializable(KEY_FILTER_PAGE_TYPE, filterPageType);
        component.setArguments(args);
        return component;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stays All when the argument key is absent.
        FilterPageType filterPageType = FilterPageType.All;
        if (getArguments().containsKey(KEY_FILTER_PAGE_TYPE)) {
            filterPageType = (FilterPageType) getArguments().getSerializable(KEY_FILTER_PAGE_TYPE);
        }
        setFilterView(getView().findViewById(R.id.menu_filterBar), filterPageType);
        setSearchState(getSavedSearchText(), getResources().getString(R.string.cinema_search_hint), false);
        mCinemaListAdapter =
                new CinemaListAdapter(getActivity(), getEmptyViewContainer(), mUserSettings, mFilterData.getCurrent());
        // Applied before the adapter is attached, so the first list shown already leaves out the
        // cinemas excluded by settings.
        applyInitialFilters();
        setListAdapter(mCinemaListAdapter);
        // When filter data is already available, the full predicate set replaces the initial one
        // at once; otherwise only the exclusion filter is in place after this method.
        if(FilterActivity.isFilterReady()) {
            applyFilters();
        }
    }

    @Subscribe
    @Override
    public void onSearchTextChanged(SearchTextChangedEvent event) {
        super.onSearchTextChanged(event);
    }

    @Subscribe
    @Override
    public void onFilterReady(FilterReadyEvent event) {
        super.onFilterReady(event);
    }

    @Subscribe
    @Override
    public void onLocationChanged(LocationChangedEvent event) {
        super.onLocationChanged(event);
    }

    @Override
    protected Cinema getItem(final int position) {
        return mCinemaListAdapter.getItem(position);
    }

    @Override
    protected int getListLayout() {
        return R.layout.list_cinemas;
    }

    @Override
    protected String getContentDescription() {
        return "Cinemas List";
    }


    /**
     * Builds the full predicate list: excluded ids, search words, region (from filter data,
     * settings and the location service), and a session-attribute predicate only when some
     * attributes are selected. For example, a typed search with no attributes selected passes
     * three predicates to setFilters.
     */
    protected void applyFilters() {
        List<Predicate<Cinema>> filters =
                new ArrayList<Predicate<Cinema>>();
        filters.add(new CinemaNotExcludedPredicate(
                mSettings.getExcludedCinemaIds()));
        filters.add(new CinemaTextPredicate(getSearchWords()));
        filters.add(new CinemaFilterRegionPredicate(mFilterData, mSettings, getLocationService()));
        if (!mFilterData.getSelectedAttributes().isEmpty()) {
            filters.add(new CinemaSessionsWithAttributesPredicate(mSessionData, mFilterData.getSelectedAttributes()));
        }

        setFilters(filters);
    }

    /**
     * Holds only the settings exclusion list and is used before the filter data is ready.
     */
    protected void applyInitialFilters() {
        List<Predicate<Cinema>> filters =
                new ArrayList<Predicate<Cinema>>();

        filters.add(new CinemaNotExcludedPredicate(
                mSettings.getExcludedCinemaIds()));
        setFilters(filters);
    }

    @Override
    public void setFilters(List<Predicate<Cinema>> filters) {
        // The filter state is forwarded only when the superclass has one; a null state leaves the
        // adapter's previous state in place.
        if (getFilterState() != null) {
            mCinemaListAdapter.setFilterState(getFilterState());
        }
        mCinemaListAdapter.setFilter(filters);
    }


}
