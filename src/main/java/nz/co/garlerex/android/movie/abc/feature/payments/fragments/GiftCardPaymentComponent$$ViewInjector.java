/*
 * Binds the gift card component's five view fields to views found in the source by numeric id,
 * casting each view to its field's type. findRequiredView fails for an id with no matching view
 * and names the field in its message. reset nulls the same five fields so the target no longer
 * holds the views.
 */
package nz.co.garlerex.android.movie.abc.feature.payments.fragments;

import android.view.View;

import butterknife.ButterKnife;

public class GiftCardPaymentComponent$$ViewInjector<T extends GiftCardPaymentComponent> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131624249, "field 'mRadioButton'");
    target.mRadioButton = finder.castView(view, 2131624249, "field 'mRadioButton'");
    view = finder.findRequiredView(source, 2131624251, "field 'mGiftCardNumberEditText'");
    target.mGiftCardNumberEditText = finder.castView(view, 2131624251, "field 'mGiftCardNumberEditText'");
    view = finder.findRequiredView(source, 2131624252, "field 'mCardPinEditText'");
    target.mCardPinEditText = finder.castView(view, 2131624252, "field 'mCardPinEditText'");
    view = finder.findRequiredView(source, 2131624253, "field 'mCameraImageView'");
    target.mCameraImageView = finder.castView(view, 2131624253, "field 'mCameraImageView'");
    view = finder.findRequiredView(source, 2131624254, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, 2131624254, "field 'mProgressBar'");
  }

  /**
   * Must cover every field assigned in inject, or a released view stays referenced from the
   * target.
   */
  @Override public void reset(final T target) {
    target.mRadioButton = null;
    target.mGiftCardNumberEditText = null;
    target.mCardPinEditText = null;
    target.mCameraImageView = null;
    target.mProgressBar = null;
  }
}
