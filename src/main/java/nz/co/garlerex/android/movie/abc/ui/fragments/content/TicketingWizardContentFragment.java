/*
 * Ticketing wizard container that starts on the "FirstPage" page. Leaving the wizard returns to
 * the menu section that matches its current primary page: Films for a film-first page, Cinemas
 * otherwise. It re-declares the order reset handler with @Subscribe because Otto registers only
 * methods annotated on the concrete class. The event is then passed straight to the base class.
 */
package nz.co.garlerex.android.movie.abc.ui.fragments.content;

import android.support.v4.app.Fragment;

import nz.co.garlerex.android.movie.abc.MenuOption;
import nz.co.garlerex.android.movie.abc.eventbus.events.OrderStateResetEvent;
import nz.co.garlerex.android.movie.abc.ui.activities.VistaActivity;
import nz.co.garlerex.android.movie.abc.ui.fragments.wizard.WizardCinemaFirstFragment;
import nz.co.garlerex.android.movie.abc.ui.fragments.wizard.WizardFilmFirstFragment;

import com.squareup.otto.Subscribe;

/**
 * Content fragment hosting the ticketing wizard
 */
public class TicketingWizardContentFragment extends WizardContentFragment {

    public static final String TAG = "TicketingWizardContentFragment";

    @Override
    protected String getDefaultPage() {
        return "FirstPage";
    }

    @Override
    protected void returnToWizardEntryPoint() {
        // Example: if the adapter or its primary item is null, as before the pager has set one,
        // the user is sent to Cinemas.
        if (mPagerAdapter != null && mPagerAdapter.mPrimaryItem != null) {
            Fragment frag = mPagerAdapter.mPrimaryItem;

            // Cinema-first goes to Cinemas and film-first goes to Films; any other page falls back
            // to Cinemas.
            if (frag instanceof WizardCinemaFirstFragment) {
                ((VistaActivity) getActivity()).showFragmentForMenu(MenuOption.Cinemas);
            } else if (frag instanceof WizardFilmFirstFragment) {
                ((VistaActivity) getActivity()).showFragmentForMenu(MenuOption.Films);
            } else {
                //null or something else
                ((VistaActivity) getActivity()).showFragmentForMenu(MenuOption.Cinemas);
            }
        } else {  //null
            ((VistaActivity) getActivity()).showFragmentForMenu(MenuOption.Cinemas);
        }
    }


    @Override
    @Subscribe
    public void onOrderStateResetEvent(OrderStateResetEvent event) {
        // All reset handling stays in the base class; this override exists only so the event bus
        // delivers the event.
        super.onOrderStateResetEvent(event);
    }

}
