/*
 * Wizard page for picking seats. It creates the seat selection fragment. When the page is
 * invalidated, it empties the seat list held in the shared order state.
 */
package nz.co.garlerex.android.movie.abc.wizard.pages;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.models.SelectedSeats;
import nz.co.garlerex.android.movie.abc.ui.fragments.wizard.WizardSeatSelectionFragment;
import nz.co.garlerex.android.movie.abc.wizard.interfaces.WizardController;

public class SeatSelectionPage extends VistaWizardPage {

    /**
     * Taken from the simple class name, so the key is "SeatSelectionPage". Renaming the class
     * changes both the key and the factory's lookup entry.
     */
    public static final String NAME = SeatSelectionPage.class.getSimpleName();

    public SeatSelectionPage(WizardController wizardController, VistaApplication application) {
        super(wizardController, NAME, application);
    }

    @Override
    public Fragment createFragment(String wizardId) {
        WizardSeatSelectionFragment wizardSeatSelectionFragment = WizardSeatSelectionFragment.newInstance(getKey(), wizardId);
        setFragment(wizardSeatSelectionFragment);
        return wizardSeatSelectionFragment;
    }

    /**
     * Gives the existing SelectedSeats object in the order state a new empty list rather than
     * replacing the object, so holders of that object see the cleared seats.
     */
    @Override
    public void clearSavedState() {
        ((SelectedSeats) getOrderState().getSelectedSeats().getValue()).setSelectedSeats(new ArrayList<>());
    }
}
