/*
 * Wizard page for payment. It creates the payment fragment under this page's key and stores it so
 * the base page can forward queries to it.
 */
package nz.co.garlerex.android.movie.abc.wizard.pages;

import android.support.v4.app.Fragment;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.ui.fragments.wizard.WizardPaymentFragment;
import nz.co.garlerex.android.movie.abc.wizard.interfaces.WizardController;

public class PaymentPage extends VistaWizardPage {

    public static final String NAME = "PaymentPage";

    public PaymentPage(WizardController wizardController, VistaApplication application) {
        super(wizardController, NAME, application);
    }

    @Override
    public Fragment createFragment(String wizardId) {
        WizardPaymentFragment wizardPaymentFragment = WizardPaymentFragment.newInstance(getKey(), wizardId);
        setFragment(wizardPaymentFragment);
        return wizardPaymentFragment;
    }

    /**
     * Left empty, so markDirty has no order state to reset here and only marks the fragment dirty.
     */
    @Override
    public void clearSavedState() {
    }
}
