/*
 * Shows a filterable list of films whose visible rows are picked by a set of Guava predicates. The
 * list adapter is built in onActivityCreated, and applyFilters and setFilters both use it, so
 * neither may run before that point. On each filter pass, applyFilters reloads the adapter from
 * its data provider and builds a fresh predicate list from the current search words, the selected
 * site group and the optional filter state. The list is then handed to the adapter through
 * setFilters. The two event handlers pass bus events up to the base fragment, which decides when
 * filters are reapplied.
 */
package nz.co.garlerex.android.movie.abc.ui.fragments.components;

import android.location.Location;
import android.os.Bundle;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.adapters.FilmListAdapter;
import nz.co.garlerex.android.movie.abc.appservice.LoyaltyService;
import nz.co.garlerex.android.movie.abc.dataprovider.data.CinemaData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.SessionData;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.AppSettings;
import nz.co.garlerex.android.movie.abc.eventbus.events.FilterReadyEvent;
import nz.co.garlerex.android.movie.abc.eventbus.events.SearchTextChangedEvent;
import nz.co.garlerex.android.movie.abc.models.Film;
import nz.co.garlerex.android.movie.abc.models.FilterPageType;
import nz.co.garlerex.android.movie.abc.models.FilterState;
import nz.co.garlerex.android.movie.abc.predicates.FilmAttributesPredicate;
import nz.co.garlerex.android.movie.abc.predicates.FilmLocationPredicate;
import nz.co.garlerex.android.movie.abc.predicates.FilmSiteGroupPredicate;
import nz.co.garlerex.android.movie.abc.predicates.FilmTextPredicate;
import nz.co.garlerex.android.movie.abc.ui.fragments.VistaFilterableListFragment;
import nz.co.garlerex.android.movie.abc.ui.utils.FilmCategorizer;

import com.google.common.base.Predicate;
import com.squareup.otto.Subscribe;

/**
 * List fragment for Film items whose filtering is done by the adapter, not by the base class.
 */
public class FilmListComponent extends VistaFilterableListFragment<Film> {

    @Inject
    private CinemaData mCinemaData;

    @Inject
    private FilmCategorizer mFilmCategorizer;

    @Inject
    private LoyaltyService mLoyaltyService;

    @Inject
    private SessionData mSessionData;

    @Inject
    private AppSettings mSettings;

    /**
     * Created in onActivityCreated and null before then; owns both the film data and the active
     * filters.
     */
    private FilmListAdapter mFilmAdapter;
    @Override
    protected void applyFilters() {

        // Reloads the films first, so the new predicates are applied to current data and not to a
        // list narrowed by an earlier pass.
        mFilmAdapter.populateAdapterFromDataProvider();
        // Each predicate in this list is one condition on a film; the adapter receives the whole
        // list at once.
        List<Predicate<Film>> filter = new ArrayList<>();

        filter.add(new FilmTextPredicate(getSearchWords()));

        // Filter by the selected site group.
        filter.add(new FilmSiteGroupPredicate(mSessionData, getSelectedSiteGroup()));

        // With no filter state, only the text and site-group predicates apply, so attribute and
        // distance filtering are skipped.
        FilterState filterState = getFilterState();

        if (filterState != null) {
            filter.add(new FilmAttributesPredicate(mSessionData, filterState.getAttributes()));
            if(filterState.shouldFilterByDistance()) {
                Location userLocation = getLocationService().getLastKnownLocation();
                // The radius is converted to kilometres by the settings and then multiplied by
                // 1000, so the predicate receives metres. For example, if distanceToKm returns 5
                // for the chosen radius, the predicate gets 5000.
                filter.add(new FilmLocationPredicate(mCinemaData, userLocation, mSettings.distanceToKm(getFilterState().getAreaRadius()) * 1000));
            }

        }

        setFilters(filter);
    }

    @Override
    protected String getContentDescription() {
        return "Films List";
    }

    @Override
    protected Film getItem(final int page) {
        // The page index is used as an adapter position.
        return mFilmAdapter.getItem(page);
    }

    @Override
    protected int getListLayout() {
        return R.layout.fragment_list_simple;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Binds the bottom filter view with the All page type before the adapter exists.
        setFilterView(getView().findViewById(R.id.bottom_filter_compound), FilterPageType.All);
        // Restores any saved search text and sets the hint; the last argument is passed as false.
        setSearchState(getSavedSearchText(), getResources().getString(R.string.film_list_search_text_hint), false);

        // The empty-view container is handed to the adapter, which can then show it when no films
        // match.
        mFilmAdapter = new FilmListAdapter(getActivity(), getEmptyViewContainer());
        setListAdapter(mFilmAdapter);
    }

    @Override
    @Subscribe
    public void onFilterReady(final FilterReadyEvent event) {
        super.onFilterReady(event);
    }

    @Override
    @Subscribe
    public void onSearchTextChanged(final SearchTextChangedEvent event) {
        super.onSearchTextChanged(event);
    }

    /**
     * Forwards the predicate list to the adapter, which applies it to its own rows.
     */
    @Override
    public void setFilters(List<Predicate<Film>> filters) {
        mFilmAdapter.setFilter(filters);
    }
}
