/*
 * Wraps a film info component in this content fragment and passes it the film id and the two
 * buy-button flags that newInstance stores in the arguments. The component is added under TAG only
 * on first creation; on a restore the child fragment manager brings it back.
 */
package nz.co.garlerex.android.movie.abc.ui.fragments.content;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.ui.fragments.components.FilmInfoComponent;

/**
 * Hosts a {@link nz.co.garlerex.android.movie.abc.ui.fragments.components.FilmInfoComponent}
 * for the film given in the fragment arguments.
 */
public class FilmInfoContentFragment extends VistaContentFragment {
    public static final String TAG = "FilmDetailContentFragment";

    public static final String FILM_ID_KEY = "filmId";
    public static final String SHOW_BUY_BUTTON_KEY = "showBuy";
    public static final String BUY_BUTTON_GOES_BACK_KEY = "buyGoesBack";

    /**
     * Stores the film id, whether to show the buy button and whether that button goes back, under
     * the keys that onActivityCreated reads.
     */
    public static FilmInfoContentFragment newInstance(String filmId, boolean showBuy, boolean buyGoesBack) {
        FilmInfoContentFragment filmFragment = new FilmInfoContentFragment();

        // Arguments passed on to the film details component.
        Bundle args = new Bundle();
        args.putString(FILM_ID_KEY, filmId);
        args.putBoolean(SHOW_BUY_BUTTON_KEY, showBuy);
        args.putBoolean(BUY_BUTTON_GOES_BACK_KEY, buyGoesBack);
        filmFragment.setArguments(args);

        return filmFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState == null) {
            // Reuse an existing film details fragment if there is one.
            Fragment detailsFragment = getChildFragmentManager().findFragmentByTag(TAG);
            // A new component is built from the arguments only when nothing is tagged TAG;
            // otherwise the existing one is reused.
            if (detailsFragment == null) {
                detailsFragment = FilmInfoComponent
                        .newInstance(getArguments().getString(FILM_ID_KEY),
                                getArguments().getBoolean(SHOW_BUY_BUTTON_KEY),
                                getArguments().getBoolean(BUY_BUTTON_GOES_BACK_KEY));
            }

            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            // Tagging the component with TAG lets the lookup above find it.
            ft.replace(R.id.content_fragment_container, detailsFragment, TAG);
            ft.commit();
        }
    }
}
