package nz.co.garlerex.android.movie.abc.ui.fragments.wizard;

import android.app.Activity;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import nz.co.garlerex.android.movie.abc.interfaces.StatefulProgressButton;
import nz.co.garlerex.android.movie.abc.ui.activities.VistaActivity;
import nz.co.garlerex.android.movie.abc.ui.fragments.VistaFragment;
import nz.co.garlerex.android.movie.abc.wizard.interfaces.WizardPageCallbacks;
import nz.co.garlerex.android.movie.abc.wizard.pages.VistaWizardPage;

import unnamed.StringUtils;

/**
 * This class represents a portion of the information the user is providing
 * in a booking. An ad-hoc wizard can be created out of these.
 * <p/>
 * When markDirty is called, createComponents is triggered if isAdded() returns true. If not, onResume will call
 * createComponents instead.
 */
public abstract class VistaWizardFragment extends VistaFragment {

    /**
     * Tag under which the wizard's content fragment is looked up.
     */
    public final static String TAG_CONTENT_FRAGMENT_WIZARD = "tag_Content_Fragment_Wizard";

    private static final String ARG_KEY = "key";
    private static final String ARG_PARENT_TAG = "arg_Parent_Tag";

    private boolean mDirty;

    private WizardPageCallbacks mCallbacks;

    private String mKey;
    private VistaWizardPage mPage;

    /**
     * Only valid after onActivityCreated has set mPage. Earlier calls throw a
     * NullPointerException.
     */
    protected void cancelPage() {
        this.mPage.cancelPage();
    }

    /**
     * The parent is looked up by tag in the activity's support fragment manager, not in a parent
     * fragment's manager. An empty tag throws IllegalStateException. A missing parent or one that
     * doesn't implement WizardPageCallbacks throws ClassCastException.
     */
    protected WizardPageCallbacks getPageCallbacks() {

        Bundle args = this.getArguments();

        String tag = args.getString(VistaWizardFragment.ARG_PARENT_TAG);

        if (StringUtils.isEmpty(tag)) {
            throw new IllegalStateException("VistaWizardFragments that are children of a fragment"
                    + " must be instantiated with a valid tag for the parent Wizard fragment.");
        }

        Fragment wizardFragment = this.getActivity().getSupportFragmentManager().findFragmentByTag(tag);

        if (wizardFragment == null) {
            throw new ClassCastException(String.format("Expected to find parent fragment tagged with %s," +
                    " but no fragment with this tag was found.", tag));
        }

        if (!(wizardFragment instanceof WizardPageCallbacks)) {
            throw new ClassCastException("Parent fragment must implement WizardPageCallbacks.");
        }

        return ((WizardPageCallbacks) wizardFragment);
    }

    protected abstract void createComponents(Bundle savedInstanceState);

    public abstract void commitChanges();

    /**
     * Both values must be non-empty. onCreate rejects an empty key, and onActivityCreated rejects
     * an empty parent tag through getPageCallbacks.
     */
    public static Bundle getNewInstanceArgs(String key, String parentTag) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);
        args.putString(ARG_PARENT_TAG, parentTag);
        return args;
    }

    public String getKey() {
        return mKey;
    }

    public abstract String getNextPage();

    /**
     * Passing null makes subclasses build fresh child fragments instead of looking up restored
     * ones.
     */
    protected void handleDirtyState() {
        this.createComponents(null);
        this.markClean();
    }

    public abstract boolean hasChanged();

    public abstract boolean isCompleted();


    public void markClean() {
        this.mDirty = false;
    }


    /**
     * The implementation prevents itself from calling the handleDirtyState if the fragment isn't
     * added; in that case onResume handles the dirty state instead.
     */
    public void markDirty() {
        // A fragment that isn't added has no host to build components in, so the rebuild waits for
        // onResume.
        if (!this.isAdded()) {
            this.mDirty = true;
        } else {
            this.handleDirtyState();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        /* Retrieve an initialized reference of the page with our key from the callbacks reference */
        this.mCallbacks = this.getPageCallbacks();

        // mKey was set in onCreate, which always runs before onActivityCreated. The page is then
        // pointed back at this fragment.
        this.mPage = this.mCallbacks.getPageForKey(this.mKey);
        this.mPage.setFragment(this);
    }

    /**
     * Returns true if handled, to indicate you don't want to perform default back logic.
     */
    public boolean onBackPressed() {
        // Returning false keeps the default back handling.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* Make sure the args bundle supplied to this fragment has a key */
        Bundle args = this.getArguments();

        // Arguments must have been set, normally through getNewInstanceArgs. Otherwise
        // getArguments() is null.
        this.mKey = args.getString(VistaWizardFragment.ARG_KEY);

        if (StringUtils.isEmpty(this.mKey)) {
            throw new IllegalStateException("Your VistaWizardFragment child class must specific a unique key. "
                    + "Call setArguments(getNewInstanceArgs(key)) from ChildFragment.newInstance(String key).");
        }
    }

    /**
     * Undoes the progress disabling that onShown may do. The host activity must be a
     * VistaActivity.
     */
    public void onHidden() {
        if (this.getActivity() != null) {
            ((VistaActivity) this.getActivity()).enableProgress();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the rebuild that markDirty deferred while the fragment was not added.
        if (this.mDirty) {
            this.handleDirtyState();
        }
    }

    public void onShown() {

        Activity activity = this.getActivity();

        if (activity != null) {
            // hide soft keyboard for forms
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            View focusedView = this.getActivity().getCurrentFocus();

            if (focusedView != null) {
                IBinder windowToken = focusedView.getWindowToken();

                // A view that is not attached to a window has no token, so there is no keyboard to
                // hide.
                if (windowToken != null) {
                    imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }

            // disable the progress spinner on the action bar when this fragment has its own spinner
            if (this instanceof StatefulProgressButton) {
                StatefulProgressButton progressButton = (StatefulProgressButton) this;
                // The action bar spinner is turned off only when this page actually has its own
                // spinner view.
                if (progressButton.getProgressBar() != null) {
                    ((VistaActivity) activity).disableProgress();
                }
            }
        }
    }

    /**
     * Hook for subclasses. It does nothing by default.
     */
    public void onSwipedBack() {

    }

    /**
     * Navigation is delegated to the page, so it needs onActivityCreated to have run.
     */
    public void requestNextPage() {
        this.mPage.requestNextPage();
    }

    public void requestPreviousPage() {
        this.mPage.requestPreviousPage();
    }
}
