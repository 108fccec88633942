/*
 * Binds the points payment component's radio button and points text to its fields by view id, and
 * sends every checked change of the radio button to the component's onRadioButtonCheckedChanged.
 * reset clears both fields, so the component holds no views after they are gone.
 */
package nz.co.garlerex.android.movie.abc.feature.payments.fragments;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife;

import nz.co.garlerex.android.movie.abc.R;

public class PointsPaymentComponent$$ViewInjector<T extends nz.co.garlerex.android.movie.abc.feature.payments.fragments.PointsPaymentComponent> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Both views must exist in source; the description string names the field and method that need
    // this one when it is missing.
    view = finder.findRequiredView(source, R.id.points_radio_button, "field 'mRadioButton' and method 'onRadioButtonCheckedChanged'");
    target.mRadioButton = finder.castView(view, R.id.points_radio_button, "field 'mRadioButton'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(
        CompoundButton p0,
        boolean p1
      ) {
        target.onRadioButtonCheckedChanged(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.points_available, "field 'mTextView'");
    target.mTextView = finder.castView(view, R.id.points_available, "field 'mTextView'");
  }

  @Override public void reset(T target) {
    target.mRadioButton = null;
    target.mTextView = null;
  }
}
