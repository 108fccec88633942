/*
 * First step of the loyalty signup, collecting name, username, email, password, card number, club
 * and terms acceptance into a Member. Annotations on the text fields drive FormValidator, which
 * runs from validate() when Next is pressed and from text watchers after every edit;
 * setFailedValidations stores the failures that focusFirstErrorField later reads. onCreate starts
 * a signup-data request if club or preference data is missing. The Otto subscriber blocks touch
 * while that task runs and, on Finished, configures the fields, fills the club spinner and enables
 * Next. loadMemberDetailsInto copies the entered values out when the controller advances.
 */
package nz.co.garlerex.android.movie.abc.feature.signup;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.inject.Inject;

import eu.inmite.android.lib.validations.form.FormValidator;
import eu.inmite.android.lib.validations.form.FormValidator.ValidationFail;
import eu.inmite.android.lib.validations.form.annotations.Condition;
import eu.inmite.android.lib.validations.form.annotations.Joined;
import eu.inmite.android.lib.validations.form.annotations.NotEmpty;
import eu.inmite.android.lib.validations.form.annotations.RegExp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.comparators.ErrorViewComparator;
import nz.co.garlerex.android.movie.abc.dataprovider.data.ClubData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.PreferenceData;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.LoyaltySettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.SignUpOption;
import nz.co.garlerex.android.movie.abc.eventbus.events.SettingsUpdatedEvent;
import nz.co.garlerex.android.movie.abc.feature.signup.validation.EmailRequiredCondition;
import nz.co.garlerex.android.movie.abc.feature.signup.validation.FirstNameRequiredCondition;
import nz.co.garlerex.android.movie.abc.feature.signup.validation.LastNameRequiredCondition;
import nz.co.garlerex.android.movie.abc.feature.signup.validation.MatchingValuesValidator;
import nz.co.garlerex.android.movie.abc.feature.signup.validation.PasswordMinLength;
import nz.co.garlerex.android.movie.abc.feature.signup.validation.UserNameRequiredCondition;
import nz.co.garlerex.android.movie.abc.feature.signup.validation.ValidationErrorCallback;
import nz.co.garlerex.android.movie.abc.service.tasks.ServiceTaskManager;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetSignupDataNotification;
import nz.co.garlerex.android.movie.abc.ui.elements.SilentValidationCallback;
import nz.co.garlerex.android.movie.abc.ui.fragments.components.CustomerDetailsErrorPresenterCallbacks;
import nz.co.garlerex.android.movie.abc.ui.utils.TextViewUtils;
import nz.co.garlerex.android.movie.abc.ui.views.ClickableCheckBox;

import unnamed.Club;
import unnamed.Member;
import unnamed.StringUtils;
import com.squareup.otto.Subscribe;

/**
 * Passes itself to ValidationErrorCallback as the error presenter, so validation results come back
 * through the methods of CustomerDetailsErrorPresenterCallbacks.
 */
public class LoyaltySignupBasicFragment extends LoyaltySignupStepFragment
        implements CustomerDetailsErrorPresenterCallbacks {

    public static String TAG = "LoyaltySignupBasicFragment";
    @Condition(value = EmailRequiredCondition.class, viewId = R.id.emailInputTextView)
    @NotEmpty(messageId = R.string.signup_error_please_enter_email, order = 40)
    @RegExp(messageId = R.string.signup_error_invalid_email, order = 41, value = "[a-zA-Z\u0430-\u044f\u0410-\u042f\u0451\u04010-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z\u0430-\u044f\u0410-\u042f\u0451\u04010-9][a-zA-Z\u0430-\u044f\u0410-\u042f\u0451\u04010-9\\-]{0,64}(\\.[a-zA-Z\u0430-\u044f\u0410-\u042f\u0451\u04010-9][a-zA-Z\u0430-\u044f\u0410-\u042f\u0451\u04010-9\\-]{1,25})+")
    protected AutoCompleteTextView mEmailText;
    @Condition(value = FirstNameRequiredCondition.class, viewId = R.id.loyaltyFirstNameInputTextView)
    @NotEmpty(messageId = R.string.signup_error_please_enter_first_name, order = 10)
    protected EditText mFirstNameText;
    @Condition(value = LastNameRequiredCondition.class, viewId = R.id.lastNameInputTextView)
    @NotEmpty(messageId = R.string.signup_error_please_enter_last_name, order = 20)
    protected EditText mLastNameText;
    @Condition(value = UserNameRequiredCondition.class, viewId = R.id.loyaltyUsernameInputTextView)
    @NotEmpty(messageId = R.string.signup_error_please_enter_username, order = 30)
    protected EditText mUsernameText;
    /**
     * No Condition is attached, so the empty check applies whatever the field configuration says.
     */
    @NotEmpty(messageId = R.string.signup_error_password_empty, order = 50)
    @PasswordMinLength(messageId = R.string.signup_error_password_min_length, order = 51, value = 0)
    protected EditText mPasswordText;
    /**
     * Compares the password and confirm fields with MatchingValuesValidator; order 60 ranks it
     * after both password rules (50, 51).
     */
    @Joined(value = {R.id.passwordInputTextView, R.id.confirmPasswordInputTextView}, messageId = R.string.signup_error_passwords_do_not_match, order = 60, validator = MatchingValuesValidator.class)
    protected EditText mConfirmPasswordText;
    /**
     * Has no validation annotations; only the input filter set in onCreateView shapes its content.
     */
    protected EditText mCardNumberText;
    @Inject
    ServiceTaskManager mServiceTaskManager;
    @Inject
    LoyaltySettings mLoyaltySettings;
    @Inject
    private ClubData mClubData;
    @Inject
    private PreferenceData mPreferenceData;

    private Button mNextButton;
    private ClickableCheckBox mTermsAndConditions;
    private ProgressBar mButtonSpinner;
    private Spinner mClubsSpinner;

    private ScrollView mScrollView;
    /**
     * Filled through setFailedValidations and read by focusFirstErrorField after a failed
     * validate().
     */
    private List<ValidationFail> mFailedValidations;


    /**
     * Returns false without validating until the fragment is attached, its view exists and
     * onCreateView has bound the fields, with mFirstNameText as the marker. callerView is null
     * from validate() and is the edited field when called from a text watcher.
     */
    final boolean isValid(View callerView, boolean showErrors) {
        if (getActivity() != null && getView() != null && mFirstNameText != null) {
            if (!showErrors) {
                return FormValidator.validate(this, new SilentValidationCallback());
            }

            final ValidationErrorCallback cb = new ValidationErrorCallback(callerView, this);
            return FormValidator.validate(this, cb);
        }

        return false;
    }

    /**
     * Brings the bottom of carListLayout into view; validate() calls it when the visible terms box
     * is unchecked.
     */
    final void scrollToBottom() {
        mScrollView.smoothScrollTo(0, getView().findViewById(R.id.carListLayout).getBottom());
    }

    @Override
    public boolean validate() {
        // Field rules run first; the terms box is checked only when they all pass and the box is
        // visible, so a form with both kinds of error shows the field errors first.
        final boolean isValid = isValid(null, true);
        if (isValid) {
            if (mTermsAndConditions.getVisibility() == View.VISIBLE &&
                    !mTermsAndConditions.isChecked()) {
                mApplicationController.showCroutonAlert(R.string.signup_error_terms_and_conditions);
                scrollToBottom();
                return false;
            }

            return true;
        } else {
            focusFirstErrorField();
            return false;
        }
    }

    @Override
    public SignupStep getStep() {
        return SignupStep.BASIC;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requests signup data only when club or preference data is missing and no
        // GetSignupDataNotification task is already running, so a recreated fragment does not
        // start a second request. Progress arrives in onGetSignupDataNotification.
        if ((!mClubData.hasData() || !mPreferenceData.hasData()) &&
                !mServiceTaskManager.taskIsRunning(GetSignupDataNotification.class)) {
            mServiceTaskManager.getSignUpData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signup_basic, container, false);

        mScrollView = (ScrollView) view.findViewById(R.id.loyaltySignupScrollView);

        mFirstNameText = (EditText) view.findViewById(R.id.loyaltyFirstNameInputTextView);
        // Each field gets an integer tag, 0 to 6, in the order the fields are bound here.
        mFirstNameText.setTag(0);

        mLastNameText = (EditText) view.findViewById(R.id.lastNameInputTextView);
        mLastNameText.setTag(1);

        mUsernameText = (EditText) view.findViewById(R.id.loyaltyUsernameInputTextView);
        mUsernameText.setTag(2);

        mEmailText = (AutoCompleteTextView) view.findViewById(R.id.emailInputTextView);
        mEmailText.setTag(3);

        mPasswordText = (EditText) view.findViewById(R.id.passwordInputTextView);
        mPasswordText.setTag(4);

        mConfirmPasswordText = (EditText) view.findViewById(R.id.confirmPasswordInputTextView);
        mConfirmPasswordText.setTag(5);

        mCardNumberText = (EditText) view.findViewById(R.id.membershipCardNoInputTextView);
        mCardNumberText.setTag(6);

        mClubsSpinner = (Spinner) view.findViewById(R.id.clubsSpinner);

        mTermsAndConditions = (ClickableCheckBox) view.findViewById(R.id.tncCheckBox);

        mNextButton = (Button) view.findViewById(R.id.basicDetailsNextButton);
        mButtonSpinner = (ProgressBar) view.findViewById(R.id.progressBarBasicDetails);

        setupTermsAndConditions();

        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isValid = validate();

                if (isValid) {
                    // The controller copies this step's details into the member and moves on.
                    mLoyaltySignupController.nextStep(LoyaltySignupBasicFragment.this);
                }
            }
        });

        // Only BASIC and FULL set a label; any other option leaves the button text from the
        // layout.
        switch (mLoyaltySettings.getSignUpOption()) {
            case BASIC:
                mNextButton.setText(R.string.signup_cta_button_basic);
                break;
            case FULL:
                mNextButton.setText(R.string.signup_cta_button_full);
                break;
        }

        // Email auto completion
        TextViewUtils.addEmailSuggestionsFromAccounts(getActivity(), mEmailText);

        //Adding listener to the Edit text for on text change listener to update the error messages.
        setValidateOnTextEditChange(mFirstNameText, mLastNameText, mUsernameText, mEmailText, mPasswordText,
                mConfirmPasswordText);

        //Setting font type to default for the password fields
        mPasswordText.setTypeface(Typeface.DEFAULT);
        mConfirmPasswordText.setTypeface(Typeface.DEFAULT);

        // Formatting and event listener for membership card number
        InputFilter filter = new InputFilter() {

            @Override
            public CharSequence filter(final CharSequence source, final int start, final int end, final Spanned dest, final int dstart, final int dend) {

                // An empty source means a deletion, so it is returned unchanged and the deletion
                // goes through.
                if (source == null || source.toString().length() == 0) {
                    return source;
                }

                String result = "";

                // Keeps letters and digits and drops every other character.
                for (int i = 0; i < source.toString().length(); ++i) {
                    char c = source.charAt(i);
                    if (Character.isDigit(c) || Character.isLetter(c)) {
                        result += c;
                    }
                }

                // All kept characters are inserted. Pasting "12-3A" inserts "123A", and
                // input with nothing kept inserts nothing.
                return result;
            }
        };

        // setFilters replaces any filters set in the layout, so this filter is the card field's
        // only one.
        mCardNumberText.setFilters(new InputFilter[]{filter});

        mCardNumberText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Consumes only the key-down of an IME_NULL action, typically a hardware Enter, so
                // it does nothing in this field; every other editor action returns false and is
                // handled as usual.
                if (actionId == EditorInfo.IME_NULL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                }

                return false;
            }
        });

        // The length limit applies only when the setting is positive; both password fields share
        // the same filter array, so the confirmation cannot be longer than the password allows.
        if (mLoyaltySettings.getPasswordMaxLength() > 0) {
            InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(mLoyaltySettings.getPasswordMaxLength())};
            mPasswordText.setFilters(filters);
            mConfirmPasswordText.setFilters(filters);
        }

        // Sets the button and spinner from whatever data is present now; the Finished notification
        // runs both again once data arrives.
        setContinueButtonState();
        setupClubs();

        return view;
    }

    @Override
    protected void restoreViewValues() {
        // No view values to restore.
    }

    @Override
    public void loadMemberDetailsInto(Member member) {
        member.FirstName = mFirstNameText.getText().toString();
        member.LastName = mLastNameText.getText().toString();
        member.Email = mEmailText.getText().toString();

        // With email sign-in, the username field is ignored and the email doubles as the username.
        if (mLoyaltySettings.getSignInUsingEmail()) {
            member.UserName = member.Email;
        } else {
            member.UserName = mUsernameText.getText().toString();
        }

        member.Password = mPasswordText.getText().toString();
        member.CardNumber = mCardNumberText.getText().toString();

        // With no selected item, the default club id from settings is used instead.
        final Club club = (Club) mClubsSpinner.getSelectedItem();
        if (club != null) {
            member.ClubID = club.ID;
        } else {
            member.ClubID = mLoyaltySettings.getDefaultClubId();
        }
    }

    @Subscribe
    public void onGetSignupDataNotification(GetSignupDataNotification notification) {
        // Started and Running block touches. Each failure state restores touch and shows a dialog
        // that cannot be cancelled: Cancel pops this fragment and finishes the signup, while Retry
        // restarts the task, whose notifications arrive here again. Finished applies the field
        // configuration, rebuilds the clubs, refreshes the Next button and then restores touch.
        switch (notification.getState().state) {
            case Started:
            case Running:
                setWindowTouchEnabled(false);
                break;
            case FailedBadData:
            case FailedNetworkError:
            case FailedServerError:
                setWindowTouchEnabled(true);

                new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.club_amb_sign_up_data_error))
                        .setNeutralButton(R.string.global_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            mApplicationController.popFragment();
                            mLoyaltySignupController.finish();
                            }
                        }).setPositiveButton(R.string.global_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mServiceTaskManager.getSignUpData();
                    }
                }).setCancelable(false).show();

                break;
            case Finished:
                configureFields();
                setupClubs();
                setContinueButtonState();
                setWindowTouchEnabled(true);
                break;
        }
    }

    @Subscribe
    public void onSettingsUpdatedEvent(SettingsUpdatedEvent updatedEvent) {
        // A null key is handled like a change to the terms URL, so the checkbox is re-evaluated.
        if (updatedEvent.key == null || updatedEvent.key.equals("vista_signUpTermsAndConditionsUrl")) {
            setupTermsAndConditions();
        }
    }

    /**
     * Each error setter does nothing until onCreateView has bound its field.
     */
    public void setCardNumberError(int messageId) {
        if (mCardNumberText != null) {
            mCardNumberText.setError(getString(messageId));
        }
    }

    public void setEmailError(int messageId) {
        if (mEmailText != null) {
            mEmailText.setError(getString(messageId));
        }
    }

    public void setUsernameError(int messageId) {
        if (mUsernameText != null) {
            mUsernameText.setError(getString(messageId));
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

    /******************************************************************************
     * HELPERS
     ******************************************************************************/
    private void setContinueButtonState() {
        // Next stays disabled until club data exists, so loadMemberDetailsInto is not reached
        // through the button before the clubs arrive.
        if (!mClubData.hasData()) {
            mNextButton.setEnabled(false);
        } else {
            mNextButton.setEnabled(true);
        }
    }

    private void setDataDrivenControlsEnabled(boolean enabled) {
        mClubsSpinner.setEnabled(enabled);
        mClubsSpinner.setEnabled(enabled);
    }

    /**
     * Handles three cases. Without data, the spinner is disabled and shows a single placeholder
     * string. With an empty club list, an alert is shown and this fragment is popped. Otherwise
     * the spinner lists the clubs and preselects the default club from settings.
     */
    private void setupClubs() {
        if (!mClubData.hasData()) {
            setDataDrivenControlsEnabled(false);

            String[] clubs = new String[]{getString(R.string.club_amb_clubs_not_available)};
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, clubs);
            mClubsSpinner.setAdapter(adapter);
        } else if (mClubData.getData().size() == 0) {
            mApplicationController.showCroutonAlert("Clubs not configured at cinema. Can't sign up");
            mClubsSpinner.setAdapter(null);
            mApplicationController.popFragment();
        } else {
            setDataDrivenControlsEnabled(true);

            ArrayAdapter<Club> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, mClubData.getData());
            adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
            mClubsSpinner.setAdapter(adapter);

            // If the default club id is not in the list, the spinner keeps its first entry
            // selected.
            Club defaultClub = mClubData.getClubById(mLoyaltySettings.getDefaultClubId());
            if (defaultClub != null) {
                int position = mClubData.getData().indexOf(defaultClub);
                mClubsSpinner.setSelection(position);
            }
        }
    }

    private void setupTermsAndConditions() {
        // show terms and conditions checkbox only when a URL is configured and sign up is basic
        if (!StringUtils.isEmpty(mLoyaltySettings.getSignupTermsAndConditionsUrl()) &&
                mLoyaltySettings.getSignUpOption() == SignUpOption.BASIC) {
            mTermsAndConditions.setVisibility(View.VISIBLE);
            mTermsAndConditions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mApplicationController.showWebPageWithTitle(getString(R.string.signup_tnc),
                            mLoyaltySettings.getSignupTermsAndConditionsUrl());
                }
            });
        } else {
            mTermsAndConditions.setVisibility(View.GONE);
        }
    }

    @Override
    public void setFailedValidations(List<ValidationFail> validationFails) {
        // The stored list is the one focusFirstErrorField walks after a failed validate().
        mFailedValidations = validationFails;
    }

    @Override
    public void configureFields() {

        // Passes each text field to the configurator from getRequiredFieldsConfiguarator; the card
        // number field is not passed. Runs when signup data finishes loading.
        MemberFieldConfigurator fieldConfigurator = getRequiredFieldsConfiguarator();

        fieldConfigurator.configureFirstName(mFirstNameText);
        fieldConfigurator.configureLastName(mLastNameText);
        fieldConfigurator.configureUserName(mUsernameText);
        fieldConfigurator.configureEmail(mEmailText);
        fieldConfigurator.configurePassword(mPasswordText);
        fieldConfigurator.configureConfirmPassword(mConfirmPasswordText);
    }

    /**
     * Focuses the first failed text field, ordered by {@link ErrorViewComparator}.
     */
    public void focusFirstErrorField() {

        // Collects only failures whose view is a TextView, sorts them with ErrorViewComparator
        // when there are two or more, then focuses the first and puts the cursor at the end of its
        // text. If email and first name both fail, the one the comparator ranks first gets focus.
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
