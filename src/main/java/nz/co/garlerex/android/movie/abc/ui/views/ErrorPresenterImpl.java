/*
 * Shows errors as short Toasts, and showErrorDialog as an alert with a single OK button. Overloads
 * without a Context ask the injected provider for the current Activity and pass it on to the
 * Context overloads.
 */
package nz.co.garlerex.android.movie.abc.ui.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.google.inject.Inject;
import com.google.inject.Provider;

import nz.co.garlerex.android.movie.abc.feature.application.ApplicationController;

public class ErrorPresenterImpl implements ErrorPresenter {

    /**
     * Built with the no-argument constructor, so it has no activity provider; on it, only the
     * overloads taking a Context can be used.
     */
    public static final ErrorPresenterImpl INSTANCE = new ErrorPresenterImpl();
    private Provider<Activity> mActivityProvider;

    public ErrorPresenterImpl() {
    }

    @Inject
    public ErrorPresenterImpl(Provider<Activity> activityProvider) {
        mActivityProvider = activityProvider;
    }

    @Override
    public void
    showError(int resId) {
        showError(mActivityProvider.get(), resId);
    }

    @Override
    public void
    showError(int resId, Object... args) {
        // Formats the resource with the given arguments, in the manner of String.format, before
        // showing it.
        Context context = mActivityProvider.get();
        showError(context, context.getString(resId, args));
    }

    @Override
    public void
    showError(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void
    showError(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void
    showError(CharSequence text) {
        showError(mActivityProvider.get(), text);
    }

    @Override
    public void showErrorDialog(final ApplicationController applicationController, Context context, CharSequence text, final boolean goBackToDefaultPage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(text).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Tapping OK closes the dialog either way; the default page is shown only when a
                // controller was given and the flag is set.
                if (applicationController != null && goBackToDefaultPage) {
                    applicationController.showDefaultPage();
                }
            }
        });
        builder.create().show();
    }
}
