/*
 * Drives a credit card payment form as a passive view: Butterknife binds the layout widgets, edits
 * and the remember-details checkbox are forwarded through ListenerHolder to the Guice-injected
 * presenter, and the presenter pushes values, errors, visibility and focus back through the setter
 * and field-id methods. In onCreateView the widgets are bound, the component hands itself to the
 * presenter, and the keyboard chain and field index tags are set up. The presenter is told the
 * view is ready in onActivityCreated, and edit listeners are attached later, once, by
 * enableListeners. Selecting or deselecting the payment option enables or disables every control
 * in the form except radio buttons.
 */
package nz.co.garlerex.android.movie.abc.feature.payments.fragments;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnCheckedChanged;
import butterknife.OnTextChanged;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.feature.payments.models.CreditCardPartialPayment;
import nz.co.garlerex.android.movie.abc.feature.payments.models.PartialPayment;
import nz.co.garlerex.android.movie.abc.ui.views.ViewUtils;

public class CreditCardPaymentComponent extends PaymentComponent implements CreditCardPaymentView, PaymentComponentViewState {
    /**
     * Holds the edit and checkbox listeners apart from the component, so field changes (including
     * setText calls made by the presenter) reach the presenter only after enableListeners injects
     * this holder into the view.
     */
    static class ListenerHolder {

        private final CreditCardPaymentPresenter mPresenter;

        ListenerHolder(final CreditCardPaymentPresenter presenter) {
            mPresenter = presenter;
        }

        @OnCheckedChanged(R.id.payment_form_remember_credit_card_details_checkBox)
        void onRememberCreditCardDetailsCheckedChanged(final CompoundButton rememberCardDetailsCheckBox, final boolean isChecked) {
            // Forwards the remember-details state each time the checkbox is toggled.
            mPresenter.setRememberCreditCardDetailsEnabled(isChecked);
        }

        @OnTextChanged(R.id.payment_form_card_name_editText)
        void onCreditCardNameTextChanged(final CharSequence creditCardName) {
            // Each text callback converts the current field contents to a String and forwards it
            // to the presenter on every change, not only when editing finishes.
            mPresenter.setCardName(creditCardName.toString());
        }

        @OnTextChanged(R.id.payment_form_card_number_editText)
        void onCreditCardNumberTextChanged(final CharSequence creditCardNumber) {
            mPresenter.setCardNumber(creditCardNumber.toString());
        }

        @OnTextChanged(R.id.payment_form_card_expiry_month_editText)
        void onCreditCardExpiryMonthTextChanged(final CharSequence creditCardExpiryMonth) {
            mPresenter.setCardExpiryMonth(creditCardExpiryMonth.toString());
        }

        @OnTextChanged(R.id.payment_form_card_expiry_year_editText)
        void onCreditCardExpiryYearTextChanged(final CharSequence creditCardExpiryYear) {
            mPresenter.setCardExpiryYear(creditCardExpiryYear.toString());
        }

        @OnTextChanged(R.id.payment_form_card_security_editText)
        void onCreditCardSecurityCodeTextChanged(final CharSequence creditCardSecurityCode) {
            mPresenter.setCardSecurity(creditCardSecurityCode.toString());
        }

        @OnTextChanged(R.id.payment_form_card_zip_code_editText)
        void onCreditCardZipCodeTextChanged(final CharSequence creditCardZipCode) {
            mPresenter.setZipCode(creditCardZipCode.toString());
        }
    }

    @InjectView(R.id.payment_form_radioButton)
    RadioButton mRadioButton;
    @InjectView(R.id.payment_form_heading_text)
    TextView mHeadingText;
    @InjectView(R.id.payment_form_card_name_editText)
    EditText mCardNameEditText;
    @InjectView(R.id.payment_form_card_number_editText)
    EditText mCardNumberEditText;
    @InjectView(R.id.payment_form_card_expiry_month_editText)
    EditText mCardExpiryMonthEditText;
    @InjectView(R.id.payment_form_card_expiry_year_editText)
    EditText mCardExpiryYearEditText;
    @InjectView(R.id.payment_form_card_security_editText)
    EditText mCardSecurityEditText;
    @InjectView(R.id.payment_form_card_zip_code_editText)
    EditText mZipCodeEditText;
    @InjectView(R.id.payment_form_remember_credit_card_details_checkBox)
    CheckBox mRememberDetailsCheckBox;
    @InjectView(R.id.payment_form)
    LinearLayout mFormLayout;

    /**
     * Shared with the ListenerHolder, so both the component and the edit listeners talk to this
     * one presenter.
     */
    @Inject
    private CreditCardPaymentPresenter mPresenter;

    /**
     * Null until enableListeners runs, and doubles as the flag that keeps the listeners from being
     * bound a second time.
     */
    private ListenerHolder mListenerHolder;

    public CreditCardPaymentComponent() {
    }

    /**
     * Iterate recursively over the main view, enabling or disabling all child views except radio buttons.
     *
     * @param enabled filling in true will enable all children views of the main view, while false will disable
     *                them.
     * @param vg      main view
     */
    private void disableEnableControls(final boolean enabled, final ViewGroup vg) {
        // getView() can return null before the view is created, in which case this does nothing.
        if (vg != null) {
            for (int i = 0; i < vg.getChildCount(); i++) {
                final View child = vg.getChildAt(i);

                // Radio buttons are skipped so the option can still be selected while the rest of
                // the form is disabled.
                if (!(child instanceof RadioButton)) {
                    child.setEnabled(enabled);
                }

                // Container views are themselves enabled or disabled and then descended into, so
                // nested fields are reached at any depth.
                if (child instanceof ViewGroup) {
                    disableEnableControls(enabled, (ViewGroup) child);
                }
            }
        }
    }

    private void setError(final TextView textView, final int error) {
        final CharSequence translatedError;

        // An error value of 0 means no error and clears the field's error indicator; any other
        // value is read as a string resource id.
        if (error == 0) {
            translatedError = null;
        } else {
            translatedError = getString(error);
        }

        textView.setError(translatedError);
    }

    /**
     * Builds the order in which the keyboard's Next action moves between fields; the zip code
     * field is never part of this chain.
     */
    private void setupKeyboardAndNextFocusForFields() {

        // Set up the keyboard for the next form fields in a chain
        final List<EditText> editTextChain = new ArrayList<>();

        // The name field is always added, so the chain is never empty and the last-element lookup
        // below always succeeds.
        editTextChain.add(mCardNameEditText);
        // setCardNumberEditDisabled makes the number field unfocusable, so that field is left out
        // only if the disabling ran before this method.
        if (mCardNumberEditText.isFocusable()) {
            editTextChain.add(mCardNumberEditText);
        }
        if (mCardExpiryMonthEditText.getVisibility() == View.VISIBLE) {
            editTextChain.add(mCardExpiryMonthEditText);
        }
        if (mCardExpiryMonthEditText.getVisibility() == View.VISIBLE) {
            editTextChain.add(mCardExpiryYearEditText);
        }
        if (mCardSecurityEditText.getVisibility() == View.VISIBLE) {
            editTextChain.add(mCardSecurityEditText);
        }

        // don't set next focus for the last one
        for (int i = 0; i < editTextChain.size() - 1; i++) {
            editTextChain.get(i).setNextFocusDownId(editTextChain.get(i + 1).getId());
            editTextChain.get(i).setImeOptions(EditorInfo.IME_ACTION_NEXT);
        }

        final EditText lastEditText = editTextChain.get(editTextChain.size() - 1);
        lastEditText.setNextFocusDownId(0);
        // The final field shows Done instead of Next, so the keyboard offers to finish rather than
        // move on.
        lastEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    @Override
    public void clear() {
        mPresenter.clear();
    }

    @Override
    public void clearCreditCardNumberOnFirstFocus() {
        // Clear credit card number on first focus
        mCardNumberEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                if (hasFocus) {
                    ViewUtils.clearEditBox((EditText) v);
                    v.setOnFocusChangeListener(null);
                }
            }
        });
    }

    @Override
    public void deselect() {
        super.deselect();

        // Validation errors are cleared before the controls are disabled, so a deselected form
        // shows no stale errors.
        mPresenter.clearValidationErrors();

        // Disable all children of the main view
        setAllChildrenEnabled(false);
    }

    @Override
    public void enableListeners() {
        // Only set them up once
        if (mListenerHolder == null) {
            mListenerHolder = new ListenerHolder(mPresenter);

            // Binds the holder's annotated callbacks to the current view; from here on every field
            // edit is forwarded to the presenter.
            ButterKnife.inject(mListenerHolder, getView());
        }
    }

    @Override
    public void focusFirstErrorField() {
        mPresenter.focusFirstErrorField();
    }

    @Override
    public void focusView(final int resourceId) {
        // Ids of 0 or below are ignored, so a caller with no field to focus can pass 0.
        if (resourceId > 0) {
            final View view = getView().findViewById(resourceId);
            view.requestFocus();
            if (view instanceof EditText) {
                ((EditText) view).setSelection(((EditText) view).getText().length());
            }
        }
    }

    @Override
    public int getCardExpiryMonthFieldId() {
        return mCardExpiryMonthEditText.getId();
    }

    @Override
    public int getCardExpiryYearFieldId() {
        return mCardExpiryYearEditText.getId();
    }

    @Override
    public int getCardNameFieldId() {
        return mCardNameEditText.getId();
    }

    @Override
    public int getCardNumberFieldId() {
        return mCardNumberEditText.getId();
    }

    @Override
    public int getCardSecurityFieldId() {
        return mCardSecurityEditText.getId();
    }

    @Override
    public int getFieldIndex(final int fieldId) {
        // Returns the index stored as a tag in onCreateView, for example 1 for the card number
        // field, or -1 when the id is not positive or the view has no Integer tag.
        int index = -1;
        if (fieldId > 0) {
            final View field = getView().findViewById(fieldId);
            if (field.getTag() != null && field.getTag() instanceof Integer) {
                index = (Integer) field.getTag();
            }
        }
        return index;
    }

    @Override
    public String getLocalisedString(final int stringResourceId) {
        return getString(stringResourceId);
    }

    @Override
    public PartialPayment getPaymentInfo(final int totalPaymentRequired) {
        return mPresenter.getPaymentInfo(totalPaymentRequired);
    }

    @Override
    public RadioButton getRadioButton() {
        return mRadioButton;
    }

    @Override
    public int getZipCodeFieldId() {
        return mZipCodeEditText.getId();
    }

    public boolean isCompleted() {
        // Runs the same presenter check as validate(), but passes false where validate() passes
        // true.
        return mPresenter.validate(false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView has bound the widgets and registered this view, so the presenter
        // can safely push values into the fields.
        mPresenter.onViewReady();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.payment_form_credit_card, container, false);

        // Widgets must be bound before setView, because the presenter may call back into the
        // setters right away.
        ButterKnife.inject(this, view);

        // The component is passed twice, once as the credit card view and once as the component
        // view state.
        mPresenter.setView(this, this);

        // Runs after setView, so any visibility or focusability changes the presenter made during
        // setView are reflected in the chain.
        setupKeyboardAndNextFocusForFields();

        //We store the index of each view as a tag to help validation and focus
        mCardNameEditText.setTag(0);
        mCardNumberEditText.setTag(1);
        mCardExpiryMonthEditText.setTag(2);
        mCardExpiryYearEditText.setTag(3);
        mCardSecurityEditText.setTag(4);
        mZipCodeEditText.setTag(5);

        return view;
    }

    @Override
    public void onPaymentComplete() {
        // The presenter handles completion first, then the base class completes.
        mPresenter.onPaymentComplete();

        super.onPaymentComplete();
    }

    @OnCheckedChanged(R.id.payment_form_radioButton)
    void onRadioButtonCheckedChanged(final CompoundButton view, final boolean isChecked) {
        // Checking notifies the selection listener, enables the controls and expands the form.
        // Unchecking only collapses it; disabling happens in deselect.
        if (isChecked) {
            notifyOnSelectedListener();
            setAllChildrenEnabled(true);
            ViewUtils.expand(mFormLayout);
        } else {
            ViewUtils.collapse(mFormLayout);
        }
    }

    @Override
    public void select() {
        super.select();

        setAllChildrenEnabled(true);
    }

    public void setAllChildrenEnabled(final boolean enabled) {
        // A null view is tolerated here because disableEnableControls checks for it.
        disableEnableControls(enabled, (ViewGroup) getView());
    }

    @Override
    public void setCardExpiryMonth(final String month) {
        mCardExpiryMonthEditText.setText(month);
    }

    @Override
    public void setCardExpiryMonthError(final int error) {
        setError(mCardExpiryMonthEditText, error);
    }

    @Override
    public void setCardExpiryVisibility(final boolean visibility) {
        // Shows or hides the layout that contains both expiry fields, not the individual edit
        // texts.
        final LinearLayout layoutCardExpiryDateView = (LinearLayout) getView().findViewById(R.id.payment_form_card_expiry_date);
        final int visibilityId = visibility ? View.VISIBLE : View.GONE;
        layoutCardExpiryDateView.setVisibility(visibilityId);
    }

    @Override
    public void setCardExpiryYear(final String year) {
        mCardExpiryYearEditText.setText(year);
    }

    @Override
    public void setCardExpiryYearError(final int error) {
        setError(mCardExpiryYearEditText, error);
    }

    @Override
    public void setCardName(final String name) {
        mCardNameEditText.setText(name);
    }

    @Override
    public void setCardNameError(final int error) {
        setError(mCardNameEditText, error);
    }

    @Override
    public void setCardNumber(final String number) {
        mCardNumberEditText.setText(number);
    }

    @Override
    public void setCardNumberEditDisabled() {
        // disabled
        mCardNumberEditText.setEnabled(false);
        // Removing focusability as well as disabling keeps the field out of both touch and
        // keyboard navigation.
        mCardNumberEditText.setFocusable(false);
        mCardNumberEditText.setFocusableInTouchMode(false);
    }

    @Override
    public void setCardNumberError(final int error) {
        setError(mCardNumberEditText, error);
    }

    @Override
    public void setCardSecurity(final String code) {
        mCardSecurityEditText.setText(code);
    }

    @Override
    public void setCardSecurityError(final int error) {
        setError(mCardSecurityEditText, error);
    }

    @Override
    public void setCardSecurityVisibility(final boolean visibility) {
        mCardSecurityEditText.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setRadioButtonChecked(final boolean isChecked) {
        mRadioButton.setChecked(isChecked);
    }

    @Override
    public void setRadioButtonVisibility(final boolean radioButtonVisibility) {
        // Exactly one of the radio button and the plain heading is visible at a time.
        mRadioButton.setVisibility(radioButtonVisibility ? View.VISIBLE : View.GONE);
        mHeadingText.setVisibility(radioButtonVisibility ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setRememberDetailChecked(final boolean isChecked) {
        mRememberDetailsCheckBox.setChecked(isChecked);
    }

    @Override
    public void setSecurityMaxLength(final int maxLength) {
        // Replaces any existing filters on the security field with a single length limit; for
        // example, 4 allows at most four characters.
        mCardSecurityEditText.setFilters(new InputFilter[]{
            new InputFilter.LengthFilter(maxLength)
        });
    }

    @Override
    public void setZipCode(final String zipCode) {
        mZipCodeEditText.setText(zipCode);
    }

    @Override
    public void setZipCodeError(final int error) {
        setError(mZipCodeEditText, error);
    }

    @Override
    public void setZipCodeVisibility(final boolean visibility) {
        mZipCodeEditText.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showRadioButton(final boolean radioButtonVisibility) {
        mPresenter.showRadioButton(radioButtonVisibility);
    }

    @Override
    public boolean supportsPayment(final PartialPayment partialPayment) {
        // Only CreditCardPartialPayment instances are accepted; a null argument gives false
        // because instanceof is false for null.
        return (partialPayment instanceof CreditCardPartialPayment);
    }

    @Override
    public boolean validate() {
        // Passes true to the presenter's validation, unlike isCompleted, which passes false.
        return mPresenter.validate(true);
    }
}
