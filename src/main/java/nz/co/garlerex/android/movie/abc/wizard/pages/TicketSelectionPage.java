/*
 * Wizard page for choosing tickets. It creates the ticket selection fragment. When invalidated, it
 * removes all tickets from the SelectedTickets object held in the order state.
 */
package nz.co.garlerex.android.movie.abc.wizard.pages;

import android.support.v4.app.Fragment;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.models.SelectedTickets;
import nz.co.garlerex.android.movie.abc.ui.fragments.wizard.ticketselection.WizardTicketSelectionFragment;
import nz.co.garlerex.android.movie.abc.wizard.interfaces.WizardController;

public class TicketSelectionPage extends VistaWizardPage {

    public static final String NAME = "TicketSelectionPage";

    public TicketSelectionPage(WizardController wizardController, VistaApplication application) {
        super(wizardController, NAME, application);
    }

    @Override
    public Fragment createFragment(String wizardId) {
        WizardTicketSelectionFragment wizardTicketSelectionFragment = WizardTicketSelectionFragment.newInstance(getKey(), wizardId);
        setFragment(wizardTicketSelectionFragment);
        return wizardTicketSelectionFragment;
    }

    /**
     * Clears the shared SelectedTickets object in place through removeAllTickets, so the next pass
     * through this page starts with no tickets.
     */
    @Override
    public void clearSavedState() {
        ((SelectedTickets) getOrderState().getSelectedTickets().getValue()).removeAllTickets();
    }
}
