/*
 * Binds the cinema filter fragment's views from a source by looking up each one by id, casting it
 * when the field's type needs that, and storing it on the target. It also attaches click and
 * checked-change listeners that forward to the fragment's handler methods. inject must run before
 * the fragment reads any of these fields, and reset clears them again.
 */
package nz.co.garlerex.android.movie.abc.feature.filter.cinemas;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

public class CinemaFilterFragment$$ViewInjector<T extends nz.co.garlerex.android.movie.abc.feature.filter.cinemas.CinemaFilterFragment> implements Injector<T> {
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    // The text after the id names the binding being resolved, so a lookup failure can say which
    // field or method needed the view.
    view = finder.findRequiredView(source, 2131624300, "field 'mHeaderText'");
    target.mHeaderText = finder.castView(view, 2131624300, "field 'mHeaderText'");
    // This one view is both stored as a field and used as the click target for the row handler.
    view = finder.findRequiredView(source, 2131624286, "field 'mCinemasNearMeRow' and method 'onCinemasNearMeRowClicked'");
    target.mCinemasNearMeRow = view;
    // ButterKnife's debouncing listener drops further clicks that arrive in quick succession, so
    // the handler does not run twice for one burst of taps.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clicked
        ) {
          target.onCinemasNearMeRowClicked();
        }
      });
    view = finder.findRequiredView(source, 2131624287, "field 'mCinemasNearMeSwitch' and method 'onCinemasNearMeSwitchToggled'");
    // The cast to CompoundButton is needed because only that class offers
    // setOnCheckedChangeListener. The checked flag passed to the callback is dropped, because the
    // handler reads the switch state itself.
    target.mCinemasNearMeSwitch = finder.castView(view, 2131624287, "field 'mCinemasNearMeSwitch'");
    ((android.widget.CompoundButton) view).setOnCheckedChangeListener(
      new android.widget.CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(
          android.widget.CompoundButton button,
          boolean isChecked
        ) {
          target.onCinemasNearMeSwitchToggled();
        }
      });
    view = finder.findRequiredView(source, 2131624290, "field 'mRegionDescription'");
    target.mRegionDescription = finder.castView(view, 2131624290, "field 'mRegionDescription'");
    // As with the near-me row, the same view is stored as a field and given a click handler.
    view = finder.findRequiredView(source, 2131624291, "field 'mCinemasRow' and method 'onCinemasRowClicked'");
    target.mCinemasRow = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clicked
        ) {
          target.onCinemasRowClicked();
        }
      });
    view = finder.findRequiredView(source, 2131624292, "field 'mCinemasDescription'");
    target.mCinemasDescription = finder.castView(view, 2131624292, "field 'mCinemasDescription'");
    view = finder.findRequiredView(source, 2131624288, "field 'mRegionAndCinemaRowContainer'");
    target.mRegionAndCinemaRowContainer = view;
    view = finder.findRequiredView(source, 2131624293, "field 'mRadiusRow'");
    target.mRadiusRow = view;
    view = finder.findRequiredView(source, 2131624294, "field 'mRadiusSeekBar'");
    target.mRadiusSeekBar = finder.castView(view, 2131624294, "field 'mRadiusSeekBar'");
    view = finder.findRequiredView(source, 2131624295, "field 'mRadiusText'");
    target.mRadiusText = finder.castView(view, 2131624295, "field 'mRadiusText'");
    view = finder.findRequiredView(source, 2131624296, "field 'mCinemasInRangeContainer'");
    target.mCinemasInRangeContainer = finder.castView(view, 2131624296, "field 'mCinemasInRangeContainer'");
    view = finder.findRequiredView(source, 2131624297, "field 'mCinemasListErrorMessage'");
    target.mCinemasListErrorMessage = finder.castView(view, 2131624297, "field 'mCinemasListErrorMessage'");
    // The region row gets only a click handler and is never stored on the target, so reset has
    // nothing to clear for it.
    view = finder.findRequiredView(source, 2131624289, "method 'onRegionRowClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clicked
        ) {
          target.onRegionRowClicked();
        }
      });
  }

  /**
   * Nulls each of the twelve fields that inject assigns. The listeners stay attached to the views,
   * which the target no longer references.
   */
  @Override public void reset(T target) {
    target.mHeaderText = null;
    target.mCinemasNearMeRow = null;
    target.mCinemasNearMeSwitch = null;
    target.mRegionDescription = null;
    target.mCinemasRow = null;
    target.mCinemasDescription = null;
    target.mRegionAndCinemaRowContainer = null;
    target.mRadiusRow = null;
    target.mRadiusSeekBar = null;
    target.mRadiusText = null;
    target.mCinemasInRangeContainer = null;
    target.mCinemasListErrorMessage = null;
  }
}
