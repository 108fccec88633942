/*
 * Opening wizard page. Depending on the order state's cinema-first flag, it shows either a
 * cinema-first or a film-first fragment. When invalidated, it clears only the choices that belong
 * to the path taken.
 */
package nz.co.garlerex.android.movie.abc.wizard.pages;

import android.support.v4.app.Fragment;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.ui.fragments.wizard.VistaWizardFragment;
import nz.co.garlerex.android.movie.abc.ui.fragments.wizard.WizardCinemaFirstFragment;
import nz.co.garlerex.android.movie.abc.ui.fragments.wizard.WizardFilmFirstFragment;
import nz.co.garlerex.android.movie.abc.wizard.interfaces.WizardController;

public class FirstPage extends VistaWizardPage {

    public static final String NAME = "FirstPage";

    public FirstPage(WizardController wizardController, VistaApplication application) {
        super(wizardController, NAME, application);
    }

    @Override
    public Fragment createFragment(String wizardId) {
        //Return Film Page or Cinema Page depending on the user's choice
        VistaWizardFragment wizardFragment;

        // The flag is read again each time a fragment is built, so changing it in the order state
        // changes which fragment the next call returns.
        if (isCinemaFirst()) {
            wizardFragment = WizardCinemaFirstFragment.newInstance(getKey(), wizardId);
        } else {
            wizardFragment = WizardFilmFirstFragment.newInstance(getKey(), wizardId);
        }

        setFragment(wizardFragment);

        return wizardFragment;
    }

    /**
     * Reads the flag from the shared order state rather than caching it, so createFragment and
     * clearSavedState always agree with the current choice.
     */
    private boolean isCinemaFirst() {
        OrderState orderState = getOrderState();
        return orderState.isCinemaFirst().getValue();
    }

    @Override
    public void clearSavedState() {
        // On the cinema-first path, the cinema was picked first and is kept, while the film and
        // date are cleared. On the film-first path, only the cinema is cleared and the film is
        // kept.
        if (isCinemaFirst()) {
            getOrderState().getFilmId().setValue(null);
            getOrderState().getCurrentlySelectedDate().setValue(null);
        } else {
            getOrderState().getCinemaId().setValue(null);
        }
    }
}
