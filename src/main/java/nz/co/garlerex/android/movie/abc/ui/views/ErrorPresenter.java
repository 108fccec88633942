/*
 * Declares how screens report errors: messages from a string resource, a formatted resource or
 * plain text, with or without an explicit Context, plus a dialog taking an ApplicationController
 * and a goBackToDefaultPage flag.
 */
package nz.co.garlerex.android.movie.abc.ui.views;

import android.content.Context;

import nz.co.garlerex.android.movie.abc.feature.application.ApplicationController;

public interface ErrorPresenter {

    public void showError(int resId);

    public void showError(int resId, Object... args);

    public void showError(Context context, int resId);

    public void showError(Context context, CharSequence text);

    public void showError(CharSequence text);

    public void showErrorDialog(final ApplicationController applicationController, Context context, CharSequence text, final boolean goBackToDefaultPage);

}
