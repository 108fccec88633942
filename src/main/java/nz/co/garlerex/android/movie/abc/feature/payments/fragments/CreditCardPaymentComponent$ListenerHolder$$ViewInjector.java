/*
 * Wires the remember-details check box and the six card text fields to handler methods on the
 * component's listener holder, without keeping any view. Each text watcher forwards only
 * onTextChanged, passing just the current text; the other two callbacks do nothing. inject finds
 * each view by id in source and throws if one is missing. reset is empty because no field is set.
 */
package nz.co.garlerex.android.movie.abc.feature.payments.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import nz.co.garlerex.android.movie.abc.R;

/**
 * T is the listener holder type, whose handlers are called directly, so they must be visible from
 * this package.
 */
public class CreditCardPaymentComponent$ListenerHolder$$ViewInjector<T extends nz.co.garlerex.android.movie.abc.feature.payments.fragments.CreditCardPaymentComponent.ListenerHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // setOnCheckedChangeListener replaces any earlier listener, so another listener set later on
    // this check box would cut off this handler.
    view = finder.findRequiredView(source, R.id.payment_form_remember_credit_card_details_checkBox, "method 'onRememberCreditCardDetailsCheckedChanged'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(
        CompoundButton p0,
        boolean p1
      ) {
        target.onRememberCreditCardDetailsCheckedChanged(p0, p1);
      }
    });
    // addTextChangedListener adds rather than replaces, so injecting twice into the same views
    // calls each handler twice per edit.
    view = finder.findRequiredView(source, R.id.payment_form_card_name_editText, "method 'onCreditCardNameTextChanged'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(
        CharSequence p0,
        int p1,
        int p2,
        int p3
      ) {
        // p0 is the whole current text, e.g. typing "Z" after "A" passes "AZ"; the start and count
        // arguments are dropped.
        target.onCreditCardNameTextChanged(p0);
      }
      @Override public void beforeTextChanged(
        CharSequence p0,
        int p1,
        int p2,
        int p3
      ) {
      }
      @Override public void afterTextChanged(
        Editable p0
      ) {
      }
    });
    view = finder.findRequiredView(source, R.id.payment_form_card_number_editText, "method 'onCreditCardNumberTextChanged'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(
        CharSequence p0,
        int p1,
        int p2,
        int p3
      ) {
        // Called on every keystroke or paste, so the handler sees partial numbers, e.g. "4111"
        // before the rest is typed.
        target.onCreditCardNumberTextChanged(p0);
      }
      @Override public void beforeTextChanged(
        CharSequence p0,
        int p1,
        int p2,
        int p3
      ) {
      }
      @Override public void afterTextChanged(
        Editable p0
      ) {
      }
    });
    view = finder.findRequiredView(source, R.id.payment_form_card_expiry_month_editText, "method 'onCreditCardExpiryMonthTextChanged'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(
        CharSequence p0,
        int p1,
        int p2,
        int p3
      ) {
        // A two-digit month arrives in steps, e.g. "1" then "12".
        target.onCreditCardExpiryMonthTextChanged(p0);
      }
      @Override public void beforeTextChanged(
        CharSequence p0,
        int p1,
        int p2,
        int p3
      ) {
      }
      @Override public void afterTextChanged(
        Editable p0
      ) {
      }
    });
    view = finder.findRequiredView(source, R.id.payment_form_card_expiry_year_editText, "method 'onCreditCardExpiryYearTextChanged'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(
        CharSequence p0,
        int p1,
        int p2,
        int p3
      ) {
        // As with the month, each keystroke passes the partial year.
        target.onCreditCardExpiryYearTextChanged(p0);
      }
      @Override public void beforeTextChanged(
        CharSequence p0,
        int p1,
        int p2,
        int p3
      ) {
      }
      @Override public void afterTextChanged(
        Editable p0
      ) {
      }
    });
    view = finder.findRequiredView(source, R.id.payment_form_card_security_editText, "method 'onCreditCardSecurityCodeTextChanged'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(
        CharSequence p0,
        int p1,
        int p2,
        int p3
      ) {
        target.onCreditCardSecurityCodeTextChanged(p0);
      }
      @Override public void beforeTextChanged(
        CharSequence p0,
        int p1,
        int p2,
        int p3
      ) {
      }
      @Override public void afterTextChanged(
        Editable p0
      ) {
      }
    });
    view = finder.findRequiredView(source, R.id.payment_form_card_zip_code_editText, "method 'onCreditCardZipCodeTextChanged'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(
        CharSequence p0,
        int p1,
        int p2,
        int p3
      ) {
        target.onCreditCardZipCodeTextChanged(p0);
      }
      @Override public void beforeTextChanged(
        CharSequence p0,
        int p1,
        int p2,
        int p3
      ) {
      }
      @Override public void afterTextChanged(
        Editable p0
      ) {
      }
    });
  }

  /**
   * Nothing to clear: inject sets no fields on the holder, and the watchers and check listener
   * stay on the views.
   */
  @Override public void reset(T target) {
  }
}
