/*
 * Shows the film list as the Films menu content and turns a tap on a film into a new ticketing
 * order. The list component is created on first start and found again by tag after a restore, and
 * the click listener is attached on both paths. A tap takes newOrder from getOrderState, records
 * the film id with cinema-first set false, then opens the ticketing wizard.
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
import nz.co.garlerex.android.movie.abc.models.Film;
import nz.co.garlerex.android.movie.abc.ui.fragments.VistaListFragment;
import nz.co.garlerex.android.movie.abc.ui.fragments.components.FilmListComponent;

public class FilmContentFragment extends VistaContentFragment {
    private static final String TAG_FILM_LIST_CONTENT_FRAGMENT = "tag_Film_List_Content_Fragment";

    @Inject
    ApplicationController mApplicationController;

    private FilmListComponent mFilmListFragment;

    public FilmContentFragment() {
    }

    @Override
    public int getToolbarTitle() {
        return R.string.menu_films;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState == null) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            // Created with the plain constructor, so this fragment passes the component no
            // arguments.
            mFilmListFragment = new FilmListComponent();
            ft.replace(R.id.content_fragment_container, mFilmListFragment, TAG_FILM_LIST_CONTENT_FRAGMENT);
            ft.commit();
        } else {
            // The restored component is looked up by the same tag it was added with.
            mFilmListFragment = (FilmListComponent) getChildFragmentManager().findFragmentByTag(TAG_FILM_LIST_CONTENT_FRAGMENT);
        }

        mFilmListFragment.setOnListItemClickListener(new VistaListFragment.OnListItemClickListener<Film>() {
            @SuppressLint("UseValueOf")
            @Override
            public void onListItemClick(Film film) {
                OrderState state = getOrderState().newOrder();
                state.getFilmId().setValue(film.getID());
                // Commits a new String copy of the value just set, as the cinema path does.
                state.getFilmId().commit(new String(state.getFilmId().getValue()));
                // False marks the order as starting from a film, the reverse of the cinema list.
                state.isCinemaFirst().setValue(false);
                state.isCinemaFirst().commit(new Boolean(state.isCinemaFirst().getValue()));

                mApplicationController.showTicketingWizard();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        ((SearchableActivity) getActivity()).setSearchVisible(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        getVistaApplication().setSelectedMenuOption(MenuOption.Films);
    }
}
