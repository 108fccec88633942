/*
 * Lists cinemas in the wizard and stores the tapped cinema's id in the order state, then asks the
 * wizard page to advance. The list component is attached in onActivityCreated. onStart, which runs
 * afterwards, filters the list using the film data and the order's current film id. commitChanges
 * then makes the pending cinema id final. Search is shown while the page is shown and hidden when
 * the page is hidden.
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
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.interfaces.SearchableActivity;
import nz.co.garlerex.android.movie.abc.models.Cinema;
import nz.co.garlerex.android.movie.abc.predicates.CinemaFilmPredicate;
import nz.co.garlerex.android.movie.abc.ui.fragments.VistaListFragment.OnListItemClickListener;
import nz.co.garlerex.android.movie.abc.ui.fragments.components.CinemaListComponent;

import com.google.common.base.Predicate;
import unnamed.StringUtils;

public class WizardCinemaSelectionFragment extends VistaWizardFragment implements OnListItemClickListener<Cinema> {

    private static final String TAG_CINEMA_SELECTION_FRAGMENT = "tag_Cinema_Selection_Fragment";

    private CinemaListComponent mCinemaListFragment;


    public static WizardCinemaSelectionFragment newInstance(String key, String parentTag) {
        WizardCinemaSelectionFragment fragment = new WizardCinemaSelectionFragment();
        Bundle args = VistaWizardFragment.getNewInstanceArgs(key, parentTag);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void commitChanges() {
        OrderState state = this.getOrderState();
        String stateCinemaId = state.getCinemaId().getValue();

        state.getCinemaId().commit(new String(stateCinemaId));
    }

    @Override
    public void createComponents(Bundle savedInstanceState) {

        // A null state comes from a fresh start or a dirty-state rebuild and creates a new list
        // component in the container; a restored state looks up the existing one by its tag.
        if (savedInstanceState == null) {
            FragmentManager fm = this.getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            mCinemaListFragment = new CinemaListComponent();
            ft.replace(R.id.cinema_selection_container, mCinemaListFragment, TAG_CINEMA_SELECTION_FRAGMENT);
            ft.commit();
        } else {
            mCinemaListFragment = (CinemaListComponent) getChildFragmentManager().findFragmentByTag(TAG_CINEMA_SELECTION_FRAGMENT);
        }

        mCinemaListFragment.setOnListItemClickListener(this);
    }

    @Override
    public String getNextPage() {
        // Once a cinema is chosen, the wizard continues to the concession item page.
        return "ConcessionItemSelectionPage";
    }

    @Override
    public boolean hasChanged() {
        // Only the cinema id is checked, so a changed film id alone does not mark this page as
        // changed.
        return getOrderState().getCinemaId().modified();
    }

    @Override
    public boolean isCompleted() {
        OrderState state = this.getOrderState();
        String stateCinemaId = state.getCinemaId().getValue();

        // The page is complete once a cinema id is set; null and empty both count as unset.
        return !StringUtils.isEmpty(stateCinemaId);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.createComponents(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wizard_cinema_selection, container, false);
    }

    @Override
    public void onHidden() {
        // The base call re-enables the activity's progress indicator before search is hidden.
        super.onHidden();

        SearchableActivity searchActivity = (SearchableActivity) this.getActivity();
        searchActivity.setSearchVisible(false);
    }

    @Override
    public void onListItemClick(Cinema item) {
        // Only the pending value is set here; commitChanges commits it.
        this.getOrderState().getCinemaId().setValue(item.getId());
        this.requestNextPage();
    }

    @Override
    public void onShown() {
        super.onShown();

        SearchableActivity searchActivity = (SearchableActivity) this.getActivity();
        searchActivity.setSearchVisible(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The filter is rebuilt on every start, so it always reflects the film id currently in the
        // order state.
        List<Predicate<Cinema>> filters = new ArrayList<Predicate<Cinema>>();

        filters.add(new CinemaFilmPredicate(this.getDataProvider().getFilmData(), getOrderState().getFilmId().getValue()));
        this.mCinemaListFragment.setFilters(filters);
    }

}
