/*
 * Shows errors as long Snackbars attached to the view with id container in the current Activity,
 * and uses the injected provider when no Context is given. The Context overloads need an Activity,
 * and showErrorDialog does nothing.
 */
package nz.co.garlerex.android.movie.abc.ui.views;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.Snackbar;

import com.google.inject.Inject;
import com.google.inject.Provider;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.feature.application.ApplicationController;

public class SnackbarErrorPresenter implements ErrorPresenter {

    private Provider<Activity> mActivityProvider;

    @Inject
    public SnackbarErrorPresenter(Provider<Activity> activityProvider) {
        mActivityProvider = activityProvider;
    }

    @Override
    public void showError(int resId) {
        showError(mActivityProvider.get(), resId);
    }

    @Override
    public void showError(int resId, Object... args) {
        Context context = mActivityProvider.get();
        // The resource is formatted with the arguments before being passed to the text overload.
        showError(context, context.getString(resId, args));
    }

    @Override
    public void showError(Context context, int resId) {
        // A Context that is not an Activity makes this cast throw ClassCastException.
        Activity activity = (Activity) context;
        Snackbar
                .make(activity.findViewById(R.id.container), resId, Snackbar.LENGTH_LONG)
                .show();
    }

    @Override
    public void showError(Context context, CharSequence text) {
        Activity activity = (Activity) context;
        Snackbar
                .make(activity.findViewById(R.id.container), text, Snackbar.LENGTH_LONG)
                .show();
    }

    @Override
    public void showError(CharSequence text) {
        showError(mActivityProvider.get(), text);
    }

    /**
     * Shows no dialog and never calls the controller, whatever the flag.
     */
    @Override
    public void showErrorDialog(final ApplicationController applicationController, Context context, CharSequence text, final boolean goBackToDefaultPage) {

    }
}
