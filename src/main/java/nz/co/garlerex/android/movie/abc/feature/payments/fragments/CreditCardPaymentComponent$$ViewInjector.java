/*
 * Binds the credit card form's ten views to the component's fields and sends the radio button's
 * check changes to the component's handler. inject finds each view by id in source, throwing if a
 * view is missing, and casts it to the field's type; the description string names the field or
 * method for that error. reset nulls each field so the component no longer holds the views.
 */
package nz.co.garlerex.android.movie.abc.feature.payments.fragments;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife;

import nz.co.garlerex.android.movie.abc.R;

/**
 * T is the component type, whose fields and handler are assigned and called directly, so they must
 * be visible from this package.
 */
public class CreditCardPaymentComponent$$ViewInjector<T extends nz.co.garlerex.android.movie.abc.feature.payments.fragments.CreditCardPaymentComponent> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One lookup serves both the field and the check listener, which is why the description names
    // both.
    view = finder.findRequiredView(source, R.id.payment_form_radioButton, "field 'mRadioButton' and method 'onRadioButtonCheckedChanged'");
    target.mRadioButton = finder.castView(view, R.id.payment_form_radioButton, "field 'mRadioButton'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(
        CompoundButton p0,
        boolean p1
      ) {
        // Forwards both checking and unchecking, with the button and its new state.
        target.onRadioButtonCheckedChanged(p0, p1);
      }
    });
    // Each pair below finds a view and casts it; a missing view stops inject there, leaving the
    // later fields unset.
    view = finder.findRequiredView(source, R.id.payment_form_heading_text, "field 'mHeadingText'");
    target.mHeadingText = finder.castView(view, R.id.payment_form_heading_text, "field 'mHeadingText'");
    view = finder.findRequiredView(source, R.id.payment_form_card_name_editText, "field 'mCardNameEditText'");
    target.mCardNameEditText = finder.castView(view, R.id.payment_form_card_name_editText, "field 'mCardNameEditText'");
    view = finder.findRequiredView(source, R.id.payment_form_card_number_editText, "field 'mCardNumberEditText'");
    target.mCardNumberEditText = finder.castView(view, R.id.payment_form_card_number_editText, "field 'mCardNumberEditText'");
    view = finder.findRequiredView(source, R.id.payment_form_card_expiry_month_editText, "field 'mCardExpiryMonthEditText'");
    target.mCardExpiryMonthEditText = finder.castView(view, R.id.payment_form_card_expiry_month_editText, "field 'mCardExpiryMonthEditText'");
    view = finder.findRequiredView(source, R.id.payment_form_card_expiry_year_editText, "field 'mCardExpiryYearEditText'");
    target.mCardExpiryYearEditText = finder.castView(view, R.id.payment_form_card_expiry_year_editText, "field 'mCardExpiryYearEditText'");
    view = finder.findRequiredView(source, R.id.payment_form_card_security_editText, "field 'mCardSecurityEditText'");
    target.mCardSecurityEditText = finder.castView(view, R.id.payment_form_card_security_editText, "field 'mCardSecurityEditText'");
    view = finder.findRequiredView(source, R.id.payment_form_card_zip_code_editText, "field 'mZipCodeEditText'");
    target.mZipCodeEditText = finder.castView(view, R.id.payment_form_card_zip_code_editText, "field 'mZipCodeEditText'");
    view = finder.findRequiredView(source, R.id.payment_form_remember_credit_card_details_checkBox, "field 'mRememberDetailsCheckBox'");
    target.mRememberDetailsCheckBox = finder.castView(view, R.id.payment_form_remember_credit_card_details_checkBox, "field 'mRememberDetailsCheckBox'");
    view = finder.findRequiredView(source, R.id.payment_form, "field 'mFormLayout'");
    target.mFormLayout = finder.castView(view, R.id.payment_form, "field 'mFormLayout'");
  }

  /**
   * Clears only the fields; the check listener set in inject stays on the radio button.
   */
  @Override public void reset(T target) {
    target.mRadioButton = null;
    target.mHeadingText = null;
    target.mCardNameEditText = null;
    target.mCardNumberEditText = null;
    target.mCardExpiryMonthEditText = null;
    target.mCardExpiryYearEditText = null;
    target.mCardSecurityEditText = null;
    target.mZipCodeEditText = null;
    target.mRememberDetailsCheckBox = null;
    target.mFormLayout = null;
  }
}
