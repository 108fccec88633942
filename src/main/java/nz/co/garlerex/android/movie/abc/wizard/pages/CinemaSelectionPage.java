/*
 * Wizard page for choosing a cinema. It builds the cinema selection fragment under this page's key
 * and stores it with setFragment, so the base page can send completion, next-page and back-press
 * calls to it.
 */
package nz.co.garlerex.android.movie.abc.wizard.pages;

import android.support.v4.app.Fragment;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.ui.fragments.wizard.WizardCinemaSelectionFragment;
import nz.co.garlerex.android.movie.abc.wizard.interfaces.WizardController;

public class CinemaSelectionPage extends VistaWizardPage {
    public static final String NAME = "CinemaSelectionPage";

    public CinemaSelectionPage(WizardController wizardController, VistaApplication application) {
        super(wizardController, NAME, application);
    }

    @Override
    public Fragment createFragment(String wizardId) {
        WizardCinemaSelectionFragment wizardCinemaSelectionFragment = WizardCinemaSelectionFragment.newInstance(getKey(), wizardId);
        setFragment(wizardCinemaSelectionFragment);
        return wizardCinemaSelectionFragment;
    }

    /**
     * Left empty, so markDirty resets only the attached fragment, because this page keeps no order
     * state of its own.
     */
    @Override
    public void clearSavedState() {
    }
}
