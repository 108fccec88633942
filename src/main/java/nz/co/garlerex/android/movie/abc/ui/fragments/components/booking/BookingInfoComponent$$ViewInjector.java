/*
 * Binds the booking screen's rating button and its progress spinner from a view hierarchy onto a
 * BookingInfoComponent, and clears both fields again on reset. findRequiredView fails the binding
 * when either id is missing, so both fields are set once inject returns.
 */
package nz.co.garlerex.android.movie.abc.ui.fragments.components.booking;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import nz.co.garlerex.android.movie.abc.R;

public class BookingInfoComponent$$ViewInjector<T extends BookingInfoComponent>
    implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.mUserRatingButton = (Button) finder.castView((View) finder.findRequiredView(source,
        R.id.user_rating_button, "field 'mUserRatingButton'"), R.id.user_rating_button, "field 'mUserRatingButton'");
    target.mUserRatingButtonSpinner = (ProgressBar) finder.castView((View) finder.findRequiredView(
        source,  R.id.user_rating_button_spinner, "field 'mUserRatingButtonSpinner'"),  R.id.user_rating_button_spinner, "field 'mUserRatingButtonSpinner'");
  }

  /**
   * Nulling the fields drops the component's hold on views of a torn-down layout.
   */
  @Override public void reset(final T target) {
    target.mUserRatingButton = null;
    target.mUserRatingButtonSpinner = null;
  }
}
