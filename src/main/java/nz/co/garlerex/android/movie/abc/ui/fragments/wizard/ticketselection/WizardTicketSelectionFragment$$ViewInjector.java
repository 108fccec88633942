/*
 * Binds the four view fields of WizardTicketSelectionFragment from a view source and wires its
 * login and next buttons to the fragment's click methods. inject fills the fields and attaches the
 * listeners, and reset clears the same four fields.
 */
package nz.co.garlerex.android.movie.abc.ui.fragments.wizard.ticketselection;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

public class WizardTicketSelectionFragment$$ViewInjector<T extends nz.co.garlerex.android.movie.abc.ui.fragments.wizard.ticketselection.WizardTicketSelectionFragment> implements Injector<T> {
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description if the id is absent, so every view bound here
    // must exist in the layout.
    view = finder.findRequiredView(source, 2131624464, "field 'mLoginButton' and method 'onLoginButtonClick'");
    target.mLoginButton = finder.castView(view, 2131624464, "field 'mLoginButton'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.onLoginButtonClick();
        }
      });
    // Stored as a plain View, so no cast is needed.
    target.mButtonSeparator = finder.findRequiredView(source, 2131624465, "field 'mButtonSeparator'");
    view = finder.findRequiredView(source, 2131624466, "field 'mNextButton' and method 'onNextButtonClick'");
    target.mNextButton = finder.castView(view, 2131624466, "field 'mNextButton'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.onNextButtonClick();
        }
      });
    target.mNextButtonSpinner = finder.castView(finder.findRequiredView(source, 2131624467, "field 'mNextButtonSpinner'"), 2131624467, "field 'mNextButtonSpinner'");
  }

  /**
   * Nulls exactly the fields inject set.
   */
  @Override public void reset(T target) {
    target.mLoginButton = null;
    target.mButtonSeparator = null;
    target.mNextButton = null;
    target.mNextButtonSpinner = null;
  }
}
