/*
 * Wizard page for choosing a session. It creates the session selection fragment. When invalidated,
 * it clears both the indexing and the ticketing session ids in the order state.
 */
package nz.co.garlerex.android.movie.abc.wizard.pages;

import android.support.v4.app.Fragment;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.ui.fragments.wizard.WizardSessionSelectionFragment;
import nz.co.garlerex.android.movie.abc.wizard.interfaces.WizardController;

public class SessionSelectionPage extends VistaWizardPage {

    public static final String NAME = "SessionSelectionPage";

    public SessionSelectionPage(WizardController wizardController, VistaApplication application) {
        super(wizardController, NAME, application);
    }

    @Override
    public Fragment createFragment(String wizardId) {
        WizardSessionSelectionFragment wizardSessionSelectionFragment = WizardSessionSelectionFragment.newInstance(getKey(), wizardId);
        setFragment(wizardSessionSelectionFragment);
        return wizardSessionSelectionFragment;
    }

    @Override
    public void clearSavedState() {
        // Both ids are cleared together so that neither one is left pointing at a session the user
        // may no longer pick.
        getOrderState().getIndexingSessionId().setValue(null);
        getOrderState().getTicketingSessionId().setValue(null);
    }
}
