package nz.co.garlerex.android.movie.abc.ui.fragments.components;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.inject.Inject;

import eu.inmite.android.lib.validations.form.FormValidator;
import eu.inmite.android.lib.validations.form.FormValidator.ValidationFail;
import eu.inmite.android.lib.validations.form.annotations.Custom;
import eu.inmite.android.lib.validations.form.annotations.NotEmpty;
import eu.inmite.android.lib.validations.form.annotations.RegExp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.appservice.LoyaltyService;
import nz.co.garlerex.android.movie.abc.comparators.ErrorViewComparator;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.dataprovider.data.VolatileState;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.AppSettings;
import nz.co.garlerex.android.movie.abc.eventbus.VistaEventBus;
import nz.co.garlerex.android.movie.abc.eventbus.events.CustomerDetailsFormEmptyEvent;
import nz.co.garlerex.android.movie.abc.ui.elements.SilentValidationCallback;
import nz.co.garlerex.android.movie.abc.ui.elements.SimpleTextViewErrorCallback;
import nz.co.garlerex.android.movie.abc.ui.fragments.VistaFragment;
import nz.co.garlerex.android.movie.abc.validation.PhoneNumberValidator;

import unnamed.Member;
import unnamed.StringUtils;

/**
 * The customer details form of the ticketing wizard: first and last name, email and, when the
 * settings use it, phone. Each edit goes straight into the order state, which commitChanges
 * commits. The form starts from the order state, or from the signed-in member when the order holds
 * no details yet and the settings say so. Each edit posts whether every field is empty and tells
 * a parent CompletionStateChangedListener whether the form is complete.
 */
public class CustomerDetailsComponent extends VistaFragment implements CustomerDetailsErrorPresenterCallbacks {

    public interface CompletionStateChangedListener {
        void onCompletionStateChanged(boolean isCompleted);
    }

    @Inject
    private AppSettings mSettings;

    @Inject
    private LoyaltyService mLoyaltyService;

    @NotEmpty(messageId = R.string.customer_details_validation_error_first_name_empty, order = 10)
    private EditText mFirstNameEdit;

    @NotEmpty(messageId = R.string.customer_details_validation_error_last_name_empty, order = 20)
    private EditText mLastNameEdit;

    /**
     * Emptiness (30) is checked before the pattern (31), the same pattern as the loyalty forms.
     */
    @NotEmpty(messageId = R.string.customer_details_validation_error_email_empty, order = 30)
    @RegExp(messageId = R.string.customer_details_validation_error_email_invalid, order = 31, value = "[a-zA-Z\u0430-\u044f\u0410-\u042f\u0451\u04010-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z\u0430-\u044f\u0410-\u042f\u0451\u04010-9][a-zA-Z\u0430-\u044f\u0410-\u042f\u0451\u04010-9\\-]{0,64}(\\.[a-zA-Z\u0430-\u044f\u0410-\u042f\u0451\u04010-9][a-zA-Z\u0430-\u044f\u0410-\u042f\u0451\u04010-9\\-]{1,25})+")
    private EditText mEmailEdit;

    /**
     * Disabled, and so never checked, when the settings don't use the phone.
     */
    @NotEmpty(messageId = R.string.customer_details_validation_error_phone_empty, order = 40)
    @Custom(value = PhoneNumberValidator.class, messageId = R.string.customer_details_validation_error_phone_invalid, order = 41)
    private EditText mPhoneEdit;

    private List<ValidationFail> mFailedValidations = new ArrayList<>();

    public CustomerDetailsComponent() {
    }

    /**
     * The country code the phone number must start with, e.g. "+64" for region NZ; null without a
     * region.
     */
    private String getPhonePrefix() {
        String region = mSettings.phoneRegionCode();
        return StringUtils.isEmpty(region) ? null : "+" + PhoneNumberUtil.getInstance().getCountryCodeForRegion(region);
    }

    private static boolean isEmpty(EditText editText) {
        return editText.getText().toString().trim().isEmpty();
    }

    /**
     * Only a new text is set, as each set posts an order change.
     */
    private static void setText(VolatileState<String> state, String text) {
        if (!text.equals(state.getValue())) {
            state.setValue(text);
        }
    }

    private void onFieldChanged() {
        OrderState orderState = getOrderState();
        setText(orderState.getCustomerFirstName(), mFirstNameEdit.getText().toString().trim());
        setText(orderState.getCustomerLastName(), mLastNameEdit.getText().toString().trim());
        setText(orderState.getCustomerEmail(), mEmailEdit.getText().toString().trim());
        setText(orderState.getCustomerPhoneNumber(), mPhoneEdit.isEnabled() ? mPhoneEdit.getText().toString().trim() : "");

        boolean allFieldsEmpty = isEmpty(mFirstNameEdit) && isEmpty(mLastNameEdit) && isEmpty(mEmailEdit)
                && (!mPhoneEdit.isEnabled() || isEmpty(mPhoneEdit));
        VistaEventBus.INSTANCE.getBus().post(new CustomerDetailsFormEmptyEvent(allFieldsEmpty));

        Fragment parent = getParentFragment();
        if (parent instanceof CompletionStateChangedListener) {
            ((CompletionStateChangedListener) parent).onCompletionStateChanged(isCompleted());
        }
    }

    /**
     * Fresh copies are committed, as VolatileState requires.
     */
    public void commitChanges() {
        OrderState orderState = getOrderState();
        for (VolatileState<String> state : detailStates(orderState)) {
            state.commit(new String(state.getValue()));
        }
    }

    private static List<VolatileState<String>> detailStates(OrderState orderState) {
        List<VolatileState<String>> states = new ArrayList<>();
        states.add(orderState.getCustomerFirstName());
        states.add(orderState.getCustomerLastName());
        states.add(orderState.getCustomerEmail());
        states.add(orderState.getCustomerPhoneNumber());
        return states;
    }

    /**
     * Focuses the first failed text field of the last validation, ordered by {@link ErrorViewComparator}.
     */
    public void focusFirstErrorField() {
        List<View> views = new ArrayList<>();
        for (ValidationFail failedValidation : mFailedValidations) {
            if (failedValidation.view instanceof EditText) {
                views.add(failedValidation.view);
            }
        }

        if (!views.isEmpty()) {
            Collections.sort(views, new ErrorViewComparator());
            EditText firstView = (EditText) views.get(0);
            firstView.requestFocus();
            firstView.setSelection(firstView.getText().length());
        }
    }

    public boolean hasChanged() {
        for (VolatileState<String> state : detailStates(getOrderState())) {
            if (state.modified()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether every field passes its checks; false while the form has no view.
     */
    public boolean isCompleted() {
        return getView() != null && mFirstNameEdit != null && FormValidator.validate(this, new SilentValidationCallback());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_component_customer_details, container, false);

        mFirstNameEdit = (EditText) view.findViewById(R.id.fragment_component_customer_details_first_name_edit);
        mLastNameEdit = (EditText) view.findViewById(R.id.fragment_component_customer_details_last_name_edit);
        mEmailEdit = (EditText) view.findViewById(R.id.fragment_component_customer_details_email_edit);
        mPhoneEdit = (EditText) view.findViewById(R.id.fragment_component_customer_details_phone_edit);

        boolean phoneUsed = mSettings.isCustomerPhoneUsed();
        mPhoneEdit.setEnabled(phoneUsed);
        mPhoneEdit.setVisibility(phoneUsed ? View.VISIBLE : View.GONE);

        OrderState orderState = getOrderState();
        String firstName = orderState.getCustomerFirstName().getValue();
        String lastName = orderState.getCustomerLastName().getValue();
        String email = orderState.getCustomerEmail().getValue();
        String phone = orderState.getCustomerPhoneNumber().getValue();

        if (firstName.isEmpty() && lastName.isEmpty() && email.isEmpty() && phone.isEmpty()
                && mSettings.getUseLoyaltyForCustomerDetails() && mLoyaltyService.isMemberLoggedIn()) {
            Member member = mLoyaltyService.getLoyaltyMember();
            firstName = member.FirstName;
            lastName = member.LastName;
            email = member.Email;
            phone = member.MobilePhone;
        }

        mFirstNameEdit.setText(firstName);
        mLastNameEdit.setText(lastName);
        mEmailEdit.setText(email);
        mPhoneEdit.setText(phone);

        // The phone number must start with the region's country code: an empty field offers it on
        // focus, and a field left holding only the code is emptied again.
        mPhoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String prefix = getPhonePrefix();
                if (prefix != null) {
                    String text = mPhoneEdit.getText().toString().trim();
                    if (hasFocus && text.isEmpty()) {
                        mPhoneEdit.setText(prefix + " ");
                        mPhoneEdit.setSelection(mPhoneEdit.getText().length());
                    } else if (!hasFocus && text.equals(prefix)) {
                        mPhoneEdit.setText("");
                    }
                }
            }
        });

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onFieldChanged();
            }
        };
        mFirstNameEdit.addTextChangedListener(watcher);
        mLastNameEdit.addTextChangedListener(watcher);
        mEmailEdit.addTextChangedListener(watcher);
        mPhoneEdit.addTextChangedListener(watcher);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Posted once the page listens, so its next button starts in the right state.
        onFieldChanged();
    }

    public void phoneFieldClearFocus() {
        if (mPhoneEdit != null && mPhoneEdit.hasFocus()) {
            mPhoneEdit.clearFocus();
        }
    }

    @Override
    public void setFailedValidations(List<ValidationFail> failedValidations) {
        mFailedValidations = failedValidations;
    }

    /**
     * Checks every field, shows the failures on their fields and keeps them for
     * focusFirstErrorField.
     */
    public boolean validate() {
        return FormValidator.validate(this, new SimpleTextViewErrorCallback(null, this));
    }
}
