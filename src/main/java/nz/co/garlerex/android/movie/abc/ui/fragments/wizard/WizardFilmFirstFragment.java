/*
 * Shows a wizard page of cinemas, filtered to those tied to the film already chosen in the order
 * state, and lets the user pick one. A child list component is created once and found again by tag
 * after a restore. This page is its click listener on both paths. Each onStart rebuilds the film
 * filter from the current film id. A click stages the cinema id and asks the wizard to advance.
 * hasChanged and isCompleted read that staged value, and commitChanges commits it.
 */
package nz.co.garlerex.android.movie.abc.ui.fragments.wizard;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.interfaces.SearchableActivity;
import nz.co.garlerex.android.movie.abc.models.Cinema;
import nz.co.garlerex.android.movie.abc.predicates.CinemaFilmPredicate;
import nz.co.garlerex.android.movie.abc.ui.fragments.VistaListFragment;
import nz.co.garlerex.android.movie.abc.ui.fragments.components.WizardCinemaListComponent;

import com.google.common.base.Predicate;
import unnamed.StringUtils;

public class WizardFilmFirstFragment extends VistaWizardFragment implements VistaListFragment.OnListItemClickListener<Cinema> {

    /**
     * The same tag adds the child list and finds it again after a restore, so both uses must
     * agree.
     */
    private static final String TAG_CINEMA_LIST_FRAGMENT = "tag_Cinema_List_Fragment";
    private WizardCinemaListComponent mCinemaListFragment;

    public static WizardFilmFirstFragment newInstance(String key, String parentKey) {
        WizardFilmFirstFragment instance = new WizardFilmFirstFragment();
        instance.setArguments(getNewInstanceArgs(key, parentKey));
        return instance;
    }

    @Override
    public void commitChanges() {
        // new String copies the staged text, so the committed value is a distinct String object
        // from the pending one.
        String cinemaId = new String(getOrderState().getCinemaId().getValue());
        getOrderState().getCinemaId().commit(cinemaId);
    }

    @Override
    protected void createComponents(Bundle savedInstanceState) {
        // Add the list component on first creation, otherwise reuse the restored one
        if (savedInstanceState == null) {

            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            mCinemaListFragment = new WizardCinemaListComponent();
            // replace puts the list into the layout container, dropping any fragment already held
            // there.
            ft.replace(R.id.fragment_wizard_film_first_container, mCinemaListFragment, TAG_CINEMA_LIST_FRAGMENT);
            ft.commit();

        } else {
            FragmentManager manager = getChildFragmentManager();
            // After a restore, the child fragment manager has already recreated the list, so it is
            // looked up rather than created a second time.
            mCinemaListFragment = (WizardCinemaListComponent) manager.findFragmentByTag(TAG_CINEMA_LIST_FRAGMENT);
        }

        // The listener is set on both paths because the restored list instance has not been given
        // this fragment as its listener.
        mCinemaListFragment.setOnListItemClickListener(this);
    }

    @Override
    public String getNextPage() {
        // Name of the wizard page to show after a cinema is picked.
        return "SessionSelectionPage";
    }

    @Override
    public boolean hasChanged() {
        return getOrderState().getCinemaId().modified();
    }

    @Override
    public boolean isCompleted() {
        String value = getOrderState().getCinemaId().getValue();
        // A null or "" cinema id makes the page incomplete; any non-empty id completes it.
        return !StringUtils.isNullOrEmpty(value);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the view exists, so the container id used in createComponents is already
        // inflated.
        createComponents(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wizard_film_first, container, false);
    }

    @Override
    public void onHidden() {
        super.onHidden();
        // The cast requires the host activity to implement SearchableActivity, otherwise it throws
        // ClassCastException.
        SearchableActivity searchableActivity = (SearchableActivity) getActivity();
        searchableActivity.setSearchVisible(false);
    }

    @Override
    public void onListItemClick(Cinema cinema) {
        getOrderState().getCinemaId().setValue(cinema.getId());
        // Picking a cinema advances the wizard at once, with no separate confirm step.
        requestNextPage();
    }

    @Override
    public void onShown() {
        super.onShown();
        SearchableActivity activity = (SearchableActivity) getActivity();
        activity.setSearchVisible(true);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Filters are rebuilt on every start, so a film changed on an earlier page is picked up.
        // mCinemaListFragment was already set in onActivityCreated, which runs before onStart.
        List<Predicate<Cinema>> filters = new ArrayList<>();
        String key = getOrderState().getFilmId().getValue();
        filters.add(new CinemaFilmPredicate(getDataProvider().getFilmData(), key));

        mCinemaListFragment.setFilters(filters);
    }

}
