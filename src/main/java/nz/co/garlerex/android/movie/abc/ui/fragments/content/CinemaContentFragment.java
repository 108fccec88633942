/*
 * Shows the cinema list as the Cinemas menu content and turns a tap on a cinema into a new
 * ticketing order. The list component is created on first start and found again by tag after a
 * restore, and the click listener is attached on both paths. A tap takes newOrder from
 * getOrderState, records the cinema through updateStateForCinema, then calls onCinemaSelected,
 * which opens the ticketing wizard. The protected hooks let a subclass change the filter pages,
 * the state written and what follows selection.
 */
package nz.co.garlerex.android.movie.abc.ui.fragments.content;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.google.inject.Inject;

import nz.co.garlerex.android.movie.abc.MenuOption;
import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.feature.application.ApplicationController;
import nz.co.garlerex.android.movie.abc.interfaces.SearchableActivity;
import nz.co.garlerex.android.movie.abc.models.Cinema;
import nz.co.garlerex.android.movie.abc.models.FilterPageType;
import nz.co.garlerex.android.movie.abc.ui.fragments.VistaListFragment;
import nz.co.garlerex.android.movie.abc.ui.fragments.components.CinemaListComponent;

public class CinemaContentFragment extends VistaContentFragment {
    private static final String TAG_CINEMA_LIST_CONTENT_FRAGMENT = "tag_Cinema_List_Content_Fragment";

    @Inject
    public ApplicationController mApplicationController;

    private CinemaListComponent mCinemaListFragment;

    public CinemaContentFragment() {
    }

    /**
     * Offers every filter page; a subclass may return a narrower set, which is passed to the list
     * component when it is first created.
     */
    protected FilterPageType getFilterPagesAvailable() {
        return FilterPageType.All;
    }

    @Override
    public int getToolbarTitle() {
        return R.string.menu_cinemas;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState == null) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            mCinemaListFragment = CinemaListComponent.newInstance(getFilterPagesAvailable());
            ft.replace(R.id.content_fragment_container, mCinemaListFragment, TAG_CINEMA_LIST_CONTENT_FRAGMENT);
            ft.commit();
        } else {
            // After a restore the list component already exists, so it is fetched by the tag it
            // was added with.
            mCinemaListFragment = (CinemaListComponent) getChildFragmentManager().findFragmentByTag(TAG_CINEMA_LIST_CONTENT_FRAGMENT);
        }

        mCinemaListFragment.setOnListItemClickListener(new VistaListFragment.OnListItemClickListener<Cinema>() {
            @SuppressLint("UseValueOf")
            @Override
            public void onListItemClick(Cinema cinema) {
                OrderState state = getOrderState().newOrder();
                updateStateForCinema(state, cinema);

                onCinemaSelected(cinema);
            }
        });
    }

    protected void onCinemaSelected(Cinema cinema) {
        mApplicationController.showTicketingWizard();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((SearchableActivity) getActivity()).setSearchVisible(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        getVistaApplication().setSelectedMenuOption(MenuOption.Cinemas);
    }

    protected void updateStateForCinema(OrderState state, Cinema cinema) {
        state.getCinemaId().setValue(cinema.getId());
        // Sets the value, then commits a new String copy of it, so the committed object is a
        // separate instance from the one passed to setValue.
        state.getCinemaId().commit(new String(state.getCinemaId().getValue()));

        // Cinema-first is set true, the reverse of the film list's path, to mark that the order
        // began from a cinema.
        state.isCinemaFirst().setValue(true);
        state.isCinemaFirst().commit(new Boolean(state.isCinemaFirst().getValue()));
    }
}
