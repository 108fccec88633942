/*
 * Wizard page for picking concession items. It creates the item selection fragment and keeps a
 * weak reference to it. When the page is invalidated, it resets the injected concession service so
 * that earlier picks are dropped.
 */
package nz.co.garlerex.android.movie.abc.wizard.pages;

import android.support.v4.app.Fragment;

import com.google.inject.Inject;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.feature.concessions.ConcessionService;
import nz.co.garlerex.android.movie.abc.feature.concessions.WizardConcessionItemSelectionFragment;
import nz.co.garlerex.android.movie.abc.wizard.interfaces.WizardController;

public class ConcessionItemSelectionPage extends VistaWizardPage {

    public static final String NAME = "ConcessionItemSelectionPage";

    /**
     * Filled in when the VistaWizardPage constructor calls injectMembers on this page. There is no
     * field initialiser, so the injected value stays in place once the subclass constructor runs.
     */
    @Inject
    private ConcessionService mConcessionService;

    public ConcessionItemSelectionPage(WizardController wizardController, VistaApplication application) {
        super(wizardController, NAME, application);
    }

    @Override
    public Fragment createFragment(String wizardId) {
        WizardConcessionItemSelectionFragment wizardConcessionItemSelectionFragment = WizardConcessionItemSelectionFragment.newInstance(getKey(), wizardId);
        setFragment(wizardConcessionItemSelectionFragment);
        return wizardConcessionItemSelectionFragment;
    }

    @Override
    public void clearSavedState() {
        // Runs first in markDirty, before the fragment is marked dirty, so any concession picks
        // made earlier are cleared.
        mConcessionService.resetConcessions();
    }
}
