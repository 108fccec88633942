/*
 * Contact step of the loyalty signup, holding mobile and home phone and a four-part address. Each
 * field is validated only when its condition class requires it. validate() runs when Next is
 * pressed and text watchers re-run validation after every edit; stored failures let
 * focusFirstErrorField move the cursor to the first bad field. restoreViewValues fills the fields
 * from the controller's Member, and onBackPressed writes them back unvalidated, so entries survive
 * leaving the step and returning. On a valid Next, the controller is asked to advance.
 */
package nz.co.garlerex.android.movie.abc.feature.signup;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import eu.inmite.android.lib.validations.form.FormValidator;
import eu.inmite.android.lib.validations.form.FormValidator.ValidationFail;
import eu.inmite.android.lib.validations.form.annotations.Condition;
import eu.inmite.android.lib.validations.form.annotations.NotEmpty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.comparators.ErrorViewComparator;
import nz.co.garlerex.android.movie.abc.feature.signup.validation.AddressRequiredCondition;
import nz.co.garlerex.android.movie.abc.feature.signup.validation.HomeNumberRequiredCondition;
import nz.co.garlerex.android.movie.abc.feature.signup.validation.MobileNumberRequiredCondition;
import nz.co.garlerex.android.movie.abc.feature.signup.validation.ValidationErrorCallback;
import nz.co.garlerex.android.movie.abc.ui.elements.SilentValidationCallback;
import nz.co.garlerex.android.movie.abc.ui.fragments.components.CustomerDetailsErrorPresenterCallbacks;

import unnamed.Member;

public class LoyaltySignupContactFragment extends LoyaltySignupStepFragment
        implements CustomerDetailsErrorPresenterCallbacks {

    public static String TAG = "LoyaltySignupContactFragment";

    private Button mNextButton;
    private ProgressBar mButtonSpinner;

    private List<ValidationFail> mFailedValidations;

    /**
     * Each field is checked only when its condition class holds for the named view id, and each
     * has an empty check with its own message.
     */
    @Condition(value = MobileNumberRequiredCondition.class, viewId = R.id.mobileNumberInputTextView)
    @NotEmpty(messageId = R.string.signup_error_please_enter_mobile_number, order = 10)
    private EditText mMobileNumberText;
    @Condition(value = HomeNumberRequiredCondition.class, viewId = R.id.homeNumberInputTextView)
    @NotEmpty(messageId = R.string.signup_error_please_enter_home_number, order = 20)
    private EditText mHomeNumberText;
    @Condition(value = AddressRequiredCondition.class, viewId = R.id.addressInputTextView)
    @NotEmpty(messageId = R.string.signup_error_please_enter_address, order = 30)
    private EditText mAddressText;
    /**
     * Address, suburb, city and postcode share AddressRequiredCondition, one message and order 30,
     * so they are required together and report the same text.
     */
    @Condition(value = AddressRequiredCondition.class, viewId = R.id.suburbInputTextView)
    @NotEmpty(messageId = R.string.signup_error_please_enter_address, order = 30)
    private EditText mSuburbText;
    @Condition(value = AddressRequiredCondition.class, viewId = R.id.cityInputTextView)
    @NotEmpty(messageId = R.string.signup_error_please_enter_address, order = 30)
    private EditText mCityText;
    @Condition(value = AddressRequiredCondition.class, viewId = R.id.postCodeInputTextView)
    @NotEmpty(messageId = R.string.signup_error_please_enter_address, order = 30)
    private EditText mPostcodeText;

    /**
     * Returns false without validating until the fragment is attached, its view exists and
     * mMobileNumberText is bound. callerView is null from validate() and is the edited field from
     * a watcher.
     */
    final boolean isValid(View callerView, boolean showErrors) {
        if (getActivity() != null && getView() != null && mMobileNumberText != null) {
            if (!showErrors) {
                return FormValidator.validate(this, new SilentValidationCallback());
            }

            final ValidationErrorCallback cb = new ValidationErrorCallback(callerView, this);
            return FormValidator.validate(this, cb);
        }

        return false;
    }

    @Override
    public SignupStep getStep() {
        return SignupStep.CONTACT;
    }

    @Override
    public boolean onBackPressed() {
        // Save current fragment fields to member object before we go back.
        loadMemberDetailsInto(mLoyaltySignupController.getMemberDetails());
        // The save happens before the base class handles Back, so the controller's Member already
        // holds these values if this step is shown again.
        return super.onBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signup_contact, container, false);

        mMobileNumberText = (EditText) view.findViewById(R.id.mobileNumberInputTextView);
        // Each field gets an integer tag, 0 to 5, in the order the fields are bound here.
        mMobileNumberText.setTag(0);

        mHomeNumberText = (EditText) view.findViewById(R.id.homeNumberInputTextView);
        mHomeNumberText.setTag(1);

        mAddressText = (EditText) view.findViewById(R.id.addressInputTextView);
        mAddressText.setTag(2);

        mSuburbText = (EditText) view.findViewById(R.id.suburbInputTextView);
        mSuburbText.setTag(3);

        mCityText = (EditText) view.findViewById(R.id.cityInputTextView);
        mCityText.setTag(4);

        mPostcodeText = (EditText) view.findViewById(R.id.postCodeInputTextView);
        mPostcodeText.setTag(5);

        mNextButton = (Button) view.findViewById(R.id.basicDetailsNextButton);
        mButtonSpinner = (ProgressBar) view.findViewById(R.id.progressBarBasicDetails);

        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isValid = validate();

                if (isValid) {
                    // The controller copies this step's details into the member and moves on.
                    mLoyaltySignupController.nextStep(LoyaltySignupContactFragment.this);
                }
            }
        });

        mPostcodeText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Consumes only the key-down of an IME_NULL action on the last field, so a
                // hardware Enter does nothing there; other editor actions go through.
                if (actionId == EditorInfo.IME_NULL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                }

                return false;
            }
        });

        setValidateOnTextEditChange(mMobileNumberText, mHomeNumberText, mAddressText, mSuburbText,
                mCityText, mPostcodeText);

        return view;
    }

    @Override
    protected void restoreViewValues() {
        // Reads from the same Member that loadMemberDetailsInto and onBackPressed write to, so
        // saved entries reappear here.
        Member member = mLoyaltySignupController.getMemberDetails();

        mMobileNumberText.setText(member.MobilePhone);
        mHomeNumberText.setText(member.HomePhone);
        mAddressText.setText(member.Address1);
        mSuburbText.setText(member.Suburb);
        mCityText.setText(member.City);
        mPostcodeText.setText(member.ZipCode);
    }

    @Override
    public void loadMemberDetailsInto(Member member) {
        // Copies the field text as entered, so a blank field stores an empty string.
        member.MobilePhone = mMobileNumberText.getText().toString();
        member.HomePhone = mHomeNumberText.getText().toString();
        member.Address1 = mAddressText.getText().toString();
        member.Suburb = mSuburbText.getText().toString();
        member.City = mCityText.getText().toString();
        member.ZipCode = mPostcodeText.getText().toString();
    }

    @Override
    public boolean validate() {
        // Only the annotated field rules apply; on failure, focus moves to the first failing
        // field.
        final boolean isValid = isValid(null, true);
        if (isValid) {
            return true;
        } else {
            focusFirstErrorField();
            return false;
        }
    }

    /**
     * Each watcher re-runs the whole form validation with errors shown, passing the edited field
     * as callerView.
     */
    protected void setValidateOnTextEditChange(EditText... texts) {
        for (final EditText text : texts) {
            text.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    isValid(text, true);
                }
            });
        }
    }

    @Override
    public void setFailedValidations(List<ValidationFail> validationFails) {
        mFailedValidations = validationFails;
    }

    @Override
    public void configureFields() {

        // Passes each of the six fields to the configurator from getRequiredFieldsConfiguarator,
        // phones first, then the address parts.
        MemberFieldConfigurator fieldConfigurator = getRequiredFieldsConfiguarator();

        fieldConfigurator.configureMobileNumber(mMobileNumberText);
        fieldConfigurator.configureHomeNumber(mHomeNumberText);

        fieldConfigurator.configureAddress(mAddressText);
        fieldConfigurator.configureSuburb(mSuburbText);
        fieldConfigurator.configureCity(mCityText);
        fieldConfigurator.configurePostcode(mPostcodeText);
    }

    /**
     * Focuses the first failed text field, ordered by {@link ErrorViewComparator}.
     */
    public void focusFirstErrorField() {

        // Collects only failures whose view is a TextView, sorts them with ErrorViewComparator
        // when there are two or more, then focuses the first and puts the cursor at the end of its
        // text.
        if (!mFailedValidations.isEmpty()) {
            final List<View> viewsToSort = new ArrayList<>();
            for (ValidationFail failedVal : mFailedValidations) {
                if (failedVal.view instanceof TextView) {
                    viewsToSort.add(failedVal.view);
                }
            }

            if (viewsToSort.size() > 1) {
                final ErrorViewComparator comparator = new ErrorViewComparator();
                Collections.sort(viewsToSort, comparator);
            }

            final View firstView = viewsToSort.get(0);
            firstView.requestFocus();

            if (firstView instanceof EditText) {
                ((EditText) firstView).setSelection(((EditText) firstView).getText().length());
            }
        }
    }

    @Override
    public ProgressBar getProgressBar() {
        // Returns the progress bar and button bound in onCreateView; both are null before the view
        // is created.
        return mButtonSpinner;
    }

    @Override
    public Button getButton() {
        return mNextButton;
    }
}
