/*
 * Lists films for the wizard step that follows a cinema choice and records the picked film in the
 * shared order state. The host activity's search box is shown when this page is attached or
 * resumed, and hidden when the wizard hides the page. Tapping a film sets the pending film id and
 * asks the wizard page to advance; commitChanges later makes that value final. The list component
 * is attached in onActivityCreated, and onStart, which runs after it, filters the list by the
 * order's current cinema id.
 */
package nz.co.garlerex.android.movie.abc.ui.fragments.wizard;

import android.app.Activity;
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
import nz.co.garlerex.android.movie.abc.models.Film;
import nz.co.garlerex.android.movie.abc.predicates.FilmCinemaPredicate;
import nz.co.garlerex.android.movie.abc.ui.fragments.VistaListFragment.OnListItemClickListener;
import nz.co.garlerex.android.movie.abc.ui.fragments.components.WizardFilmListComponent;

import com.google.common.base.Predicate;
import unnamed.StringUtils;

public class WizardCinemaFirstFragment extends VistaWizardFragment
        implements OnListItemClickListener<Film> {

    private static final String TAG_FILM_LIST_FRAGMENT = "tag_Film_List_Fragment";

    private WizardFilmListComponent mFilmListFragment;

    public static WizardCinemaFirstFragment newInstance(String key, String parentTag) {
        WizardCinemaFirstFragment fragment = new WizardCinemaFirstFragment();
        Bundle args = VistaWizardFragment.getNewInstanceArgs(key, parentTag);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Commits the pending film id as the accepted value, passing commit a new String with the same
     * characters.
     */
    public void commitChanges() {

        String stateFilmId = getOrderState().getFilmId().getValue();

        getOrderState().getFilmId().commit(new String(stateFilmId));
    }

    @Override
    public void createComponents(Bundle savedInstanceState) {

        // A null state means a fresh start or a dirty-state rebuild, so a new list component
        // replaces whatever is in the container; after a restore, the component kept by the child
        // fragment manager is found by its tag.
        if (savedInstanceState == null) {
            FragmentManager fm = this.getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            this.mFilmListFragment = new WizardFilmListComponent();

            ft.replace(R.id.content_fragment_container, this.mFilmListFragment, TAG_FILM_LIST_FRAGMENT);
            ft.commit();
        } else {
            this.mFilmListFragment = (WizardFilmListComponent) this.getChildFragmentManager().findFragmentByTag(TAG_FILM_LIST_FRAGMENT);
        }

        this.mFilmListFragment.setOnListItemClickListener(this);
    }

    @Override
    public String getNextPage() {
        return "SessionSelectionPage";
    }

    @Override
    public boolean hasChanged() {
        OrderState orderState = getOrderState();

        // The page counts as changed if either the film id or the selected date has an uncommitted
        // change.
        return orderState.getFilmId().modified() || orderState.getCurrentlySelectedDate().modified();
    }

    @Override
    public boolean isCompleted() {
        OrderState orderState = getOrderState();
        String stateFilmId = orderState.getFilmId().getValue();

        // The page is complete once a film id is set; StringUtils.isEmpty treats both null and
        // empty as not set.
        return !StringUtils.isEmpty(stateFilmId);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.createComponents(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host activity must implement SearchableActivity, or this cast throws
        // ClassCastException.
        SearchableActivity searchActivity = (SearchableActivity) activity;
        searchActivity.setSearchVisible(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wizard_cinema_search, container, false);
    }

    @Override
    public void onHidden() {
        super.onHidden();

        SearchableActivity searchActivity = (SearchableActivity) this.getActivity();
        searchActivity.setSearchVisible(false);
    }

    @Override
    public void onListItemClick(Film item) {

        OrderState orderState = this.getOrderState();

        // Only the pending value is set here; commitChanges makes it final later.
        orderState.getFilmId().setValue(item.getID());
        this.requestNextPage();
    }

    @Override
    public void onResume() {
        super.onResume();

        SearchableActivity activity = (SearchableActivity) this.getActivity();

        activity.setSearchVisible(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The filter list is rebuilt on every start, so it uses the cinema id in the order state
        // at that moment.
        List<Predicate<Film>> filters = new ArrayList<Predicate<Film>>();

        filters.add(new FilmCinemaPredicate(this.getDataProvider().getCinemaData(), getOrderState().getCinemaId().getValue()));
        this.mFilmListFragment.setFilters(filters);
    }

}
