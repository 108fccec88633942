/*
 * Wizard page for entering customer contact details. It creates the details fragment. When the
 * page is invalidated, it commits null to the first name, last name, email and phone fields of the
 * shared order state.
 */
package nz.co.garlerex.android.movie.abc.wizard.pages;

import android.support.v4.app.Fragment;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.ui.fragments.wizard.WizardCustomerDetailsFragment;
import nz.co.garlerex.android.movie.abc.wizard.interfaces.WizardController;

public class CustomerDetailsPage extends VistaWizardPage {

    public static final String NAME = "CustomerDetailsPage";

    public CustomerDetailsPage(WizardController wizardController, VistaApplication application) {
        super(wizardController, NAME, application);
    }

    @Override
    public Fragment createFragment(String wizardId) {
        final WizardCustomerDetailsFragment wizardCustomerDetailsFragment = WizardCustomerDetailsFragment.newInstance(getKey(), wizardId);
        setFragment(wizardCustomerDetailsFragment);
        return wizardCustomerDetailsFragment;
    }

    @Override
    public void clearSavedState() {
        // All four fields are committed as null, so a form that is shown again after markDirty
        // does not carry over details from an earlier pass.
        final OrderState orderState = getOrderState();
        orderState.getCustomerFirstName().commit(null);
        orderState.getCustomerLastName().commit(null);
        orderState.getCustomerEmail().commit(null);
        orderState.getCustomerPhoneNumber().commit(null);
    }
}
