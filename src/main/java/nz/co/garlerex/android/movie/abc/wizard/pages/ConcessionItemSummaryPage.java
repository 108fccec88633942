/*
 * Wizard page that shows a summary of the chosen concession items. It creates the summary fragment
 * under this page's key and records it through setFragment for later forwarding.
 */
package nz.co.garlerex.android.movie.abc.wizard.pages;

import android.support.v4.app.Fragment;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.feature.concessions.ConcessionItemSummaryFragment;
import nz.co.garlerex.android.movie.abc.wizard.interfaces.WizardController;

public class ConcessionItemSummaryPage extends VistaWizardPage {

    public static final String NAME = "ConcessionItemSummaryPage";

    public ConcessionItemSummaryPage(WizardController wizardController, VistaApplication application) {
        super(wizardController, NAME, application);
    }

    @Override
    public Fragment createFragment(String wizardId) {
        ConcessionItemSummaryFragment concessionItemSummaryFragment = ConcessionItemSummaryFragment.newInstance(getKey(), wizardId);
        setFragment(concessionItemSummaryFragment);
        return concessionItemSummaryFragment;
    }

    /**
     * Left empty because the summary only shows choices that other pages own. Clearing those
     * choices is handled by the concession selection page.
     */
    @Override
    public void clearSavedState() {
    }
}
