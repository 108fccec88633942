/*
 * Food-and-drink screen built on the shared wizard fragment: it names the page the wizard opens
 * on, passes order-reset events to the parent handler, and sends the user back to the FoodAndDrink
 * menu when the wizard is left.
 */
package nz.co.garlerex.android.movie.abc.feature.concessions;

import nz.co.garlerex.android.movie.abc.MenuOption;
import nz.co.garlerex.android.movie.abc.eventbus.events.OrderStateResetEvent;
import nz.co.garlerex.android.movie.abc.ui.activities.VistaActivity;
import nz.co.garlerex.android.movie.abc.ui.fragments.content.WizardContentFragment;

import com.squareup.otto.Subscribe;

public class FoodWizardContentFragment extends WizardContentFragment {

    public static final String TAG = "FoodWizardContentFragment";

    @Override
    protected String getDefaultPage() {
        return "ConcessionItemSelectionPage";
    }

    @Override
    @Subscribe
    public void onOrderStateResetEvent(OrderStateResetEvent event) {
        super.onOrderStateResetEvent(event);
    }

    @Override
    protected void returnToWizardEntryPoint() {
        ((VistaActivity) getActivity()).showFragmentForMenu(MenuOption.FoodAndDrink);
    }
}
