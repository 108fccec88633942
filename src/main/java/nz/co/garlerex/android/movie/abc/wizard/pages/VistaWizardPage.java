package nz.co.garlerex.android.movie.abc.wizard.pages;

import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.dependencyinjection.Injection;
import nz.co.garlerex.android.movie.abc.ui.fragments.wizard.VistaWizardFragment;
import nz.co.garlerex.android.movie.abc.wizard.interfaces.WizardController;

/**
 * A wizard step holds only a weak link to its UI fragment. Most queries return false or do nothing
 * once that fragment is gone.
 */
public abstract class VistaWizardPage {

    /**
     * Held weakly, so this may read as null at any time after the fragment is released.
     */
    private WeakReference<VistaWizardFragment> _fragment;
    protected WizardController mWizardController;
    VistaApplication mApplication;
    protected String mTitle;
    protected boolean mRequired = false;


    protected VistaWizardPage(WizardController wizardController, String title, VistaApplication application) {
        mWizardController = wizardController;
        mTitle = title;
        mApplication = application;
        // Runs before the subclass constructor bodies and field initializers. Subclass @Inject
        // fields must therefore have no initializer.
        Injection.getInjector().injectMembers(this);

    }

    /**
     * Asks the wizard controller to cancel the current page.
     */
    public void cancelPage() {
        mWizardController.cancelPage();
    }

    /**
     * Implementations are responsible for clearing any state of data that might be invalid if old input data is committed again.
     * Called from markDirty().
     */
    public abstract void clearSavedState();

    /**
     * Commits pending changes of the attached fragment, if there is one.
     */
    public void commitChanges() {
        if (getFragment() != null) {
            getFragment().commitChanges();
        }
    }

    /**
     * Each VistaWizardPage must supply a Fragment that handles the UI.
     *
     * @return A Fragment that represents a particular VistaWizardPage
     */
    public abstract Fragment createFragment(String wizardId);

    protected VistaWizardFragment getFragment() {
        return (_fragment != null ? _fragment.get() : null);
    }

    /**
     * @return the unique name of this VistaWizardPage.
     * No two pages in the wizard should have the same Key.
     */
    public String getKey() {
        // The title passed to the constructor is the key. Subclasses pass their NAME, which must
        // match the factory's registration.
        return mTitle;
    }

    /**
     * @return the page name of the next page, as chosen by the attached fragment
     */
    public String getNextPage() {
        // This has no null check, unlike the other forwarding methods. It needs a live fragment,
        // or it throws NullPointerException.
        return getFragment().getNextPage();
    }

    protected OrderState getOrderState() {
        return mApplication.getDataProvider().getOrderState();
    }

    protected VistaApplication getVistaApplication() {
        return mApplication;
    }

    /**
     * @return if pending data changes in the page that was not commited back to the model
     */
    public final boolean hasChanged() {
        return getFragment() != null && getFragment().hasChanged();
    }

    /**
     * @return whether the VistaWizardPage is ready to proceed or not
     */
    public boolean isCompleted() {
        return getFragment() != null && getFragment().isCompleted();
    }

    /**
     * Override this if you need extra logic to invalidate data
     */
    public void markDirty() {
        // State is cleared first, and this runs even when no fragment is alive.
        clearSavedState();
        if (getFragment() != null) {
            getFragment().markDirty();
        }
    }

    /**
     * @return whether the attached fragment handled the back press
     */
    public boolean onBackPressed() {
        final VistaWizardFragment fragment = getFragment();
        // With no fragment, the back press counts as not handled.
        return fragment != null ? fragment.onBackPressed() : false;
    }

    /**
     * Forwards a swipe back to the attached fragment, if there is one.
     */
    public void onSwipedBack() {
        final VistaWizardFragment fragment = getFragment();
        if (fragment != null) {
            fragment.onSwipedBack();
        }
    }

    public void requestNextPage() {
        mWizardController.requestNextPage();
    }

    public void requestPreviousPage() {
        mWizardController.requestPreviousPage();
    }

    public void setFragment(VistaWizardFragment fragment) {
        // Replaces any earlier fragment. Only a weak reference is kept, so the caller must retain
        // the fragment.
        _fragment = new WeakReference<>(fragment);
    }
}
