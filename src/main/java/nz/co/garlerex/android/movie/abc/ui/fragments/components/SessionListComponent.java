/*
 * Lists sessions for one cinema and film, filtered by experience, below a film detail header.
 * onAttach reads the cinema and film ids from the arguments set by newInstance. onActivityCreated
 * attaches the filter view, builds the header once, creates the adapter and applies any stored
 * filters. Filters that arrive before the adapter exists are kept in mFilters and applied when the
 * adapter is created.
 */
package nz.co.garlerex.android.movie.abc.ui.fragments.components;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import java.util.List;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.adapters.SessionListAdapter;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.models.FilterPageType;
import nz.co.garlerex.android.movie.abc.models.Session;
import nz.co.garlerex.android.movie.abc.ui.elements.filmdetail.DateDetailProvider;
import nz.co.garlerex.android.movie.abc.ui.fragments.VistaFilterableListFragment;

import com.google.common.base.Predicate;

public class SessionListComponent extends VistaFilterableListFragment<Session> {


    private String mCinemaId;
    private String mFilmId;

    private List<Predicate<Session>> mFilters;

    private SessionListAdapter mFilmAdapter;

    public static SessionListComponent newInstance(String cinemaId, String filmId) {
        Bundle args = new Bundle();
        args.putString("cinemaId", cinemaId);
        args.putString("filmId", filmId);
        SessionListComponent fragment = new SessionListComponent();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle args = getArguments();
        mCinemaId = args.getString("cinemaId");
        mFilmId = args.getString("filmId");
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The filter view is limited to the experience-only filter page.
        setFilterView(getView().findViewById(R.id.experence_selection_filter), FilterPageType.ExperienceOnly);

        //Setup FilmDetailComponent Fragment
        if (headerView == null) {
            // The header is built only while headerView is null, so a repeated onActivityCreated
            // reuses it instead of adding a second detail fragment. The detail fragment takes its
            // film id from the order state, not from the argument.
            headerView = View.inflate(getActivity(), R.layout.fmt_filmdetails_component, null);

            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            FilmDetailComponent filmDetailComponent = FilmDetailComponent.newInstance(OrderState.INSTANCE.getFilmId().getValue(), true, false);
            filmDetailComponent.setFilmDetailProvider(new DateDetailProvider());
            fragmentTransaction.replace(R.id.FilmDetailLayout, filmDetailComponent);
            fragmentTransaction.commit();
        }

        // The adapter is cleared before addHeaderView because older ListView versions reject a
        // header added after an adapter is set.
        setListAdapter(null);
        getListView().addHeaderView(headerView);

        mFilmAdapter = new SessionListAdapter(getActivity(), getEmptyViewContainer(), mCinemaId, mFilmId);
        setListAdapter(mFilmAdapter);

        updateFilters();
    }

    /**
     * The null check covers setFilters calls that arrive before onActivityCreated; the list is
     * kept and applied once the adapter exists.
     */
    private void updateFilters() {
        if (mFilmAdapter != null) {
            mFilmAdapter.setFilter(mFilters);
        }
    }

    @Override
    protected void applyFilters() {
        updateFilters();
    }

    @Override
    protected int getListLayout() {
        return R.layout.fmt_sessions_component;
    }

    @Override
    public void setFilters(List<Predicate<Session>> filters) {
        mFilters = filters;
        updateFilters();
    }

    @Override
    protected Session getItem(int position) {
        // mFilmAdapter is only set in onActivityCreated, so calls before that have no adapter to
        // read from.
        return mFilmAdapter.getItem(position);
    }

    @Override
    protected String getContentDescription() {
        return "Sessions List";
    }

}
