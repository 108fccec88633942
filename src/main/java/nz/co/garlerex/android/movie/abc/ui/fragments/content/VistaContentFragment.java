/*
 * Base content screen that inflates the shared content layout and, on every resume, first applies
 * its login state and then retitles the host's action bar. If the subclass implements
 * ChangesLoginState, its requested state goes to the injected LoginStateController. The title
 * comes from getToolbarTitle, which defaults to the app name. onBackPressed returns false unless a
 * subclass overrides it.
 */
package nz.co.garlerex.android.movie.abc.ui.fragments.content;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.inject.Inject;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.feature.login.ChangesLoginState;
import nz.co.garlerex.android.movie.abc.feature.login.LoginStateController;
import nz.co.garlerex.android.movie.abc.ui.fragments.VistaFragment;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import unnamed.ErrorLogger;

public class VistaContentFragment extends VistaFragment {

    @Inject
    private LoginStateController mLoginStateController;

    /**
     * Hosts that are not an AppCompatActivity, or a detached fragment with a null activity, get no
     * title change.
     */
    private void updateActivityToolbarTitle() {
        FragmentActivity activity = getActivity();
        // Hosts that are not an AppCompatActivity are skipped silently; only a missing action bar is
        // logged.
        if (activity != null && activity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();

            if (actionBar != null) {
                actionBar.setTitle(getToolbarTitle());
            } else {
                ErrorLogger.logException("Couldn't set actionbar title in updateToolbarTitleFromFragment - actionbar was null");
            }
        }
    }

    /**
     * Returns a string resource id, not text; subclasses override it to change what
     * updateActivityToolbarTitle shows.
     */
    public int getToolbarTitle() {
        return R.string.app_name;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_content, container, false);
    }

    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The login state is applied before the title update on each resume, so returning to a
        // screen applies its state again.
        if (this instanceof ChangesLoginState) {
            mLoginStateController.setCurrent(((ChangesLoginState) this).getNewState());
        }
        updateActivityToolbarTitle();
    }

}
