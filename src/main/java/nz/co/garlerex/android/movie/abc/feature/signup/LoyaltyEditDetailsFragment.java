/*
 * Lets a loyalty member edit their profile. onCreateView binds the form widgets and listeners, and
 * onViewCreated configures the fields and fills them from the loyalty service's member. The save
 * button validates the annotated fields, copies the form into the update controller's member and
 * asks the controller to send the update. The gender, cinema and genre spinners need sign-up
 * preference data: when it is missing, onCreate starts a fetch, and onGetSignupDataNotification
 * blocks touches while it runs, then fills those spinners or offers a retry. The birth date
 * bypasses the text fields, because the picker writes it straight into the controller's member in
 * onDateSet.
 */
package nz.co.garlerex.android.movie.abc.feature.signup;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.inject.Inject;

import eu.inmite.android.lib.validations.form.FormValidator;
import eu.inmite.android.lib.validations.form.annotations.Condition;
import eu.inmite.android.lib.validations.form.annotations.NotEmpty;
import eu.inmite.android.lib.validations.form.annotations.RegExp;
import eu.inmite.android.lib.validations.form.iface.IValidationCallback;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.appservice.LoyaltyService;
import nz.co.garlerex.android.movie.abc.dataprovider.data.PreferenceData;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.LoyaltySettings;
import nz.co.garlerex.android.movie.abc.feature.application.ApplicationController;
import nz.co.garlerex.android.movie.abc.feature.signup.adapters.FavouriteGenresAdapter;
import nz.co.garlerex.android.movie.abc.feature.signup.adapters.GendersAdapter;
import nz.co.garlerex.android.movie.abc.feature.signup.adapters.PreferredCinemasAdapter;
import nz.co.garlerex.android.movie.abc.feature.signup.settings.MemberFieldSettings;
import nz.co.garlerex.android.movie.abc.feature.signup.validation.AddressRequiredCondition;
import nz.co.garlerex.android.movie.abc.feature.signup.validation.BirthdayRequiredCondition;
import nz.co.garlerex.android.movie.abc.feature.signup.validation.CinemaRequiredCondition;
import nz.co.garlerex.android.movie.abc.feature.signup.validation.FirstNameRequiredCondition;
import nz.co.garlerex.android.movie.abc.feature.signup.validation.GenresRequiredCondition;
import nz.co.garlerex.android.movie.abc.feature.signup.validation.HomeNumberRequiredCondition;
import nz.co.garlerex.android.movie.abc.feature.signup.validation.LastNameRequiredCondition;
import nz.co.garlerex.android.movie.abc.feature.signup.validation.MobileNumberRequiredCondition;
import nz.co.garlerex.android.movie.abc.feature.signup.validation.ValidationErrorCallback;
import nz.co.garlerex.android.movie.abc.feature.signup.validation.ValueSet;
import nz.co.garlerex.android.movie.abc.interfaces.StatefulProgressButton;
import nz.co.garlerex.android.movie.abc.service.tasks.ServiceTaskManager;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetSignupDataNotification;
import nz.co.garlerex.android.movie.abc.ui.elements.SilentValidationCallback;
import nz.co.garlerex.android.movie.abc.ui.fragments.content.VistaContentFragment;
import nz.co.garlerex.android.movie.abc.ui.utils.RotationManager;
import nz.co.garlerex.android.movie.abc.ui.utils.TextViewUtils;
import nz.co.garlerex.android.movie.abc.ui.views.AdvancedSpinner;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import unnamed.Member;
import unnamed.ShowtimeFormatter;
import com.squareup.otto.Subscribe;

/**
 * Serves as the listener for the birthday picker and as the validation callback that validate()
 * passes to FormValidator, and exposes its save button and progress bar through
 * StatefulProgressButton.
 */
public class LoyaltyEditDetailsFragment extends VistaContentFragment
        implements DatePickerDialog.OnDateSetListener,
        IValidationCallback,
        StatefulProgressButton {
    public static String TAG = "LoyaltyEditDetailsFragment";

    @NotEmpty(messageId = R.string.customer_details_validation_error_first_name_empty, order = 10)
    @Condition(value = FirstNameRequiredCondition.class, viewId = R.id.first_name_text)
    private EditText mFirstNameText;

    @NotEmpty(messageId = R.string.customer_details_validation_error_last_name_empty, order = 20)
    @Condition(value = LastNameRequiredCondition.class, viewId = R.id.last_name_text)
    private EditText mLastNameText;

    /**
     * Has only a NotEmpty rule, but onCreateView never assigns this field, so every method that
     * touches it first checks for null.
     */
    @NotEmpty(messageId = R.string.loyalty_signup_validation_error_username_empty, order = 30)
    private EditText mUsernameText;

    /**
     * The emptiness rule (order 40) ranks ahead of the pattern rule (order 41), so a blank field
     * reports the empty message rather than the invalid-format one.
     */
    @NotEmpty(messageId = R.string.customer_details_validation_error_email_empty, order = 40)
    @RegExp(value = "[a-zA-Z\u0430-\u044f\u0410-\u042f\u0451\u04010-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z\u0430-\u044f\u0410-\u042f\u0451\u04010-9][a-zA-Z\u0430-\u044f\u0410-\u042f\u0451\u04010-9\\-]{0,64}(\\.[a-zA-Z\u0430-\u044f\u0410-\u042f\u0451\u04010-9][a-zA-Z\u0430-\u044f\u0410-\u042f\u0451\u04010-9\\-]{1,25})+", messageId = R.string.customer_details_validation_error_email_invalid, order = 41)
    private AutoCompleteTextView mEmailText;

    /**
     * Order values restart at 10 here and are not unique across fields: several fields share 10,
     * 20 or 30.
     */
    @Condition(value = MobileNumberRequiredCondition.class, viewId = R.id.mobile_text)
    @NotEmpty(messageId = R.string.loyalty_signup_validation_error_mobile_empty, order = 10)
    private EditText mMobileNumberText;

    @Condition(value = HomeNumberRequiredCondition.class, viewId = R.id.home_text)
    @NotEmpty(messageId = R.string.loyalty_signup_validation_error_home_empty, order = 20)
    private EditText mHomeNumberText;

    @Condition(value = BirthdayRequiredCondition.class, viewId = R.id.birthday_text)
    @NotEmpty(messageId = R.string.loyalty_signup_validation_error_birthday_empty, order = 10)
    private EditText mBirthdayEdit;

    /**
     * The four address fields share one condition class and one message, so they become required
     * or optional together.
     */
    @Condition(value = AddressRequiredCondition.class, viewId = R.id.address_text)
    @NotEmpty(messageId = R.string.loyalty_signup_validation_error_address_empty, order = 30)
    private EditText mAddressText;

    @Condition(value = AddressRequiredCondition.class, viewId = R.id.suburb_text)
    @NotEmpty(messageId = R.string.loyalty_signup_validation_error_address_empty, order = 30)
    private EditText mSuburbText;

    @Condition(value = AddressRequiredCondition.class, viewId = R.id.city_text)
    @NotEmpty(messageId = R.string.loyalty_signup_validation_error_address_empty, order = 30)
    private EditText mCityText;

    @Condition(value = AddressRequiredCondition.class, viewId = R.id.postcode_text)
    @NotEmpty(messageId = R.string.loyalty_signup_validation_error_address_empty, order = 30)
    private EditText mPostcodeText;

    /**
     * The spinners use the ValueSet rule instead of NotEmpty because their value is a selection,
     * not typed text.
     */
    @Condition(value = CinemaRequiredCondition.class, viewId = R.id.preferred_cinema)
    @ValueSet(messageId = R.string.loyalty_signup_validation_error_cinema_empty, order = 10)
    private AdvancedSpinner mCinemaSpinner;

    @Condition(value = GenresRequiredCondition.class, viewId = R.id.favourite_genres)
    @ValueSet(messageId = R.string.loyalty_signup_validation_error_genres_empty, order = 20)
    private AdvancedSpinner mGenresSpinner;

    private Button mSaveButton;
    private ProgressBar mButtonProgress;
    private ScrollView mScrollView;

    /**
     * Carries no validation annotation, so any gender selection passes.
     */
    private AdvancedSpinner mGenderSpinner;

    @Inject
    ApplicationController mApplicationController;

    @Inject
    ServiceTaskManager mServiceTaskManager;

    /**
     * Built with no focus view. validationComplete forwards every result here before doing its own
     * scrolling.
     */
    private ValidationErrorCallback mValidationErrorCallback = new ValidationErrorCallback(null);

    @Inject
    protected MemberFieldSettings mMemberFieldsSettings;

    /**
     * Supplies the stored member that fills the form and feeds the field configurator. Edits are
     * written to the controller's member instead.
     */
    @Inject
    private LoyaltyService mLoyaltyService;

    @Inject
    private LoyaltySettings mLoyaltySettings;

    /**
     * Holds the sign-up lookup lists. hasData() decides whether the spinners get adapters and
     * selections and whether saving is allowed.
     */
    @Inject
    private PreferenceData mPreferenceData;

    /**
     * Owns the member being edited and performs init, update and finish. It must hold member
     * details before the birthday picker or save button is used.
     */
    @Inject
    LoyaltyUpdateDetailsController mLoyaltyUpdateDetailsController;

    @Inject
    private RotationManager mRotationManager;

    /**
     * Treats a missing date, or any year before 1900, as no birthday. For example, a stored year
     * of 1 counts as empty, so the text stays blank and the picker opens on today.
     */
    final boolean isDateEmpty(DateTime dateOfBirth) {
        return dateOfBirth == null || dateOfBirth.getYear() < 1900;
    }

    final boolean isValid(View focusView, boolean displayErrors) {
        // Before the view is bound, validation cannot run, so the form reports invalid rather than
        // touching null widgets.
        if (getActivity() == null || getView() == null || mFirstNameText == null) {
            return false;
        }

        // Three modes: silent checking with no UI feedback, errors routed through this fragment's
        // validationComplete (which also scrolls), or errors shown around a specific focus view.
        if (!displayErrors) {
            return FormValidator.validate(this, new SilentValidationCallback());
        }

        if (focusView == null) {
            return FormValidator.validate(this, this);
        }

        return FormValidator.validate(this, new ValidationErrorCallback(focusView));
    }

    final void scrollToBottom() {
        // Scrolls so the bottom of the fragment's root view is targeted. The root's bottom is
        // measured in its parent's coordinates.
        mScrollView.smoothScrollTo(0, getView().getBottom());
    }

    private void setBirthdayText(Member loyaltyMember) {
        // Empty or pre-1900 dates clear the text instead of showing a formatted placeholder year.
        if (isDateEmpty(loyaltyMember.DateOfBirth)) {
            mBirthdayEdit.setText("");
        } else {
            mBirthdayEdit.setText(ShowtimeFormatter.formatDate(getActivity(), loyaltyMember.DateOfBirth));
        }
    }

    private void setContinueButtonState() {
        // Saving is possible only once sign-up preference data exists, because the spinner values
        // depend on it.
        if (!mPreferenceData.hasData()) {
            mSaveButton.setEnabled(false);
        } else {
            mSaveButton.setEnabled(true);
        }
    }

    /**
     * Sets enabled and clickable together so a disabled spinner cannot open its dropdown.
     */
    private void setDataDrivenControlsEnabled(boolean enabled) {
        mGenderSpinner.setEnabled(enabled);
        mGenderSpinner.setClickable(enabled);

        mCinemaSpinner.setEnabled(enabled);
        mCinemaSpinner.setClickable(enabled);

        mGenresSpinner.setEnabled(enabled);
        mGenresSpinner.setClickable(enabled);
    }

    private void setupPreferences() {
        // Without data the spinners are only disabled and keep whatever adapter they had. They are
        // filled later when the Finished notification calls this again.
        if (!mPreferenceData.hasData()) {
            setDataDrivenControlsEnabled(false);
        } else {
            setDataDrivenControlsEnabled(true);

            mGenderSpinner.setAdapter(GendersAdapter.newInstance(getActivity()));
            mCinemaSpinner.setAdapter(PreferredCinemasAdapter.newInstance(getActivity(),
                    mPreferenceData.getLoyaltyCinemas()));
            mGenresSpinner.setAdapter(FavouriteGenresAdapter.newInstance(getActivity(),
                    mPreferenceData.getLoyaltyGenres()));

            // Selections come from the loyalty service's stored member, not from the controller's
            // edited copy, so calling this again resets the spinners to the stored values.
            Member loyaltyMember = mLoyaltyService.getLoyaltyMember();
            PreferredCinemasAdapter.setSelectedValue(mCinemaSpinner, loyaltyMember);
            FavouriteGenresAdapter.setSelectedValues(mGenresSpinner, loyaltyMember);
            GendersAdapter.setGenderValue(mGenderSpinner, loyaltyMember.Gender);
        }
    }

    public void configureFields() {
        // A fresh configurator is built on every call, so it reflects the current member and
        // settings. The call after data arrives can therefore change the fields' configuration.
        MemberFieldConfigurator configurator = getEditFieldsConfiguarator();

        configurator.configureFirstName(mFirstNameText);
        configurator.configureLastName(mLastNameText);
        if (mUsernameText != null) {
            configurator.configureUserName(mUsernameText);
        }
        if (mEmailText != null) {
            configurator.configureEmail(mEmailText);
        }
        configurator.configureMobileNumber(mMobileNumberText);
        configurator.configureHomeNumber(mHomeNumberText);
        configurator.configureAddress(mAddressText);
        configurator.configureSuburb(mSuburbText);
        configurator.configureCity(mCityText);
        configurator.configurePostcode(mPostcodeText);
        configurator.configureBirthday(mBirthdayEdit);
        configurator.configurePreferredCinema(mCinemaSpinner);
        configurator.configureFavouriteGenres(mGenresSpinner);
    }

    @Override
    public Button getButton() {
        return mSaveButton;
    }

    /**
     * Returns a configurator for the current loyalty member's editable fields.
     */
    public MemberFieldConfigurator getEditFieldsConfiguarator() {
        // Combines the field settings, the loyalty service's current member and the loyalty
        // settings. Nothing is cached between calls.
        return new MemberFieldConfigurator(mMemberFieldsSettings,
                mLoyaltyService.getLoyaltyMember(), mLoyaltySettings);
    }

    @Override
    public ProgressBar getProgressBar() {
        return mButtonProgress;
    }

    /**
     * Overwrites the given member's text and selection fields from the form. DateOfBirth is not
     * read back from the birthday text, because onDateSet already stored it on the controller's
     * member.
     */
    public void loadMemberDetailsInto(Member loyaltyMember) {
        loyaltyMember.FirstName = mFirstNameText.getText().toString();
        loyaltyMember.LastName = mLastNameText.getText().toString();
        if (mUsernameText != null) {
            loyaltyMember.UserName = mUsernameText.getText().toString();
        }
        if (mEmailText != null) {
            loyaltyMember.Email = mEmailText.getText().toString();
        }
        loyaltyMember.MobilePhone = mMobileNumberText.getText().toString();
        loyaltyMember.HomePhone = mHomeNumberText.getText().toString();
        loyaltyMember.Address1 = mAddressText.getText().toString();
        loyaltyMember.Suburb = mSuburbText.getText().toString();
        loyaltyMember.City = mCityText.getText().toString();
        loyaltyMember.ZipCode = mPostcodeText.getText().toString();
        // Gender comes from the adapter helper. Cinema and genres are written onto the member by
        // their adapters rather than returned.
        loyaltyMember.Gender = GendersAdapter.getGenderValue(mGenderSpinner);
        PreferredCinemasAdapter.applySelectionToMember(mCinemaSpinner, loyaltyMember);
        FavouriteGenresAdapter.applySelectionToMember(mGenresSpinner, loyaltyMember);
    }

    @Override
    public boolean onBackPressed() {
        // The controller is finished before the default back handling runs, so its edit session
        // ends even when the back press is consumed.
        mLoyaltyUpdateDetailsController.finish();
        return super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialises the controller only if it has no member yet, so edits already held by the
        // controller survive the fragment being recreated.
        if (mLoyaltyUpdateDetailsController.getMemberDetails() == null) {
            mLoyaltyUpdateDetailsController.init();
        }
        // Requests sign-up data only when none is cached and no fetch of that kind is running,
        // which avoids starting a second task when the fragment is recreated mid-fetch.
        if (!mPreferenceData.hasData() &&
                !mServiceTaskManager.taskIsRunning(GetSignupDataNotification.class)) {
            mServiceTaskManager.getSignUpData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_details, container, false);

        mScrollView = (ScrollView) view.findViewById(R.id.edit_details_scrollview);

        mFirstNameText = (EditText) view.findViewById(R.id.first_name_text);
        mLastNameText = (EditText) view.findViewById(R.id.last_name_text);
        mEmailText = (AutoCompleteTextView) view.findViewById(R.id.email_text);
        mBirthdayEdit = (EditText) view.findViewById(R.id.birthday_text);
        mGenderSpinner = (AdvancedSpinner) view.findViewById(R.id.gender_spinner);
        mMobileNumberText = (EditText) view.findViewById(R.id.mobile_text);
        mHomeNumberText = (EditText) view.findViewById(R.id.home_text);
        mAddressText = (EditText) view.findViewById(R.id.address_text);
        mSuburbText = (EditText) view.findViewById(R.id.suburb_text);
        mCityText = (EditText) view.findViewById(R.id.city_text);
        mPostcodeText = (EditText) view.findViewById(R.id.postcode_text);
        mCinemaSpinner = (AdvancedSpinner) view.findViewById(R.id.preferred_cinema);
        mGenresSpinner = (AdvancedSpinner) view.findViewById(R.id.favourite_genres);
        mSaveButton = (Button) view.findViewById(R.id.save_button);
        mButtonProgress = (ProgressBar) view.findViewById(R.id.save_button_progress);

        mBirthdayEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Default the picker to today when no birthday is set yet
                final DateTime memberBirthDate = mLoyaltyUpdateDetailsController.getMemberDetails().DateOfBirth;

                DateTime birthday;
                if (isDateEmpty(memberBirthDate)) {
                    final Calendar currentDate = Calendar.getInstance();

                    // Calendar months start at 0 and Joda months at 1, hence the +1. For example,
                    // March is Calendar 2 and Joda 3.
                    birthday = new DateTime(currentDate.get(Calendar.YEAR),
                            currentDate.get(Calendar.MONTH) + 1,
                            currentDate.get(Calendar.DATE),
                            0,
                            0);
                } else {
                    birthday = memberBirthDate;
                }

                // DatePickerDialog expects a 0-based month, so the Joda month is reduced by one
                // again: Joda 3 (March) opens the picker on month 2.
                final DatePickerDialog dialog = new DatePickerDialog(getActivity(),
                        LoyaltyEditDetailsFragment.this,
                        birthday.getYear(),
                        birthday.getMonthOfYear() -1,
                        birthday.getDayOfMonth());

                final Date maxDate = new Date();

                // The current time is the latest selectable day, so a future birthday cannot be
                // picked.
                dialog.getDatePicker().setMaxDate(maxDate.getTime());
                dialog.show();
            }
        });

        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Member details are copied into the controller's model only after the form passes
                // validation. Then the controller sends the update.
                if (validate()) {
                    // The controller's member is the one filled, so the birth date already set by
                    // onDateSet is sent along with the copied fields.
                    loadMemberDetailsInto(mLoyaltyUpdateDetailsController.getMemberDetails());
                    mLoyaltyUpdateDetailsController.updateMemberDetails();
                }
            }
        });

        // The null entry for the unbound username field is skipped inside the helper.
        setValidateOnTextEditChange(mFirstNameText, mLastNameText, mUsernameText, mEmailText,
                mMobileNumberText, mHomeNumberText, mAddressText, mSuburbText, mCityText, mPostcodeText);

        // When enter on the last field is pressed we use it as a validation trigger
        mPostcodeText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId,
                                          KeyEvent keyEvent) {
                // Done and the plain enter key both validate with error display focused on the
                // postcode view. The returned validity tells the framework whether the action was
                // handled.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    return isValid(textView, true);
                }

                return false;
            }
        });

        TextViewUtils.addEmailSuggestionsFromAccounts(getActivity(), mEmailText);

        // The button state and spinner setup run here for the cached-data case. When data arrives
        // later, the notification handler repeats both.
        setContinueButtonState();

        setupPreferences();

        mRotationManager.setRequestedOrientationFromSettings(getActivity());

        return view;
    }

    @Override
    public void onDateSet(DatePicker datepicker, int year, int month, int day) {
        // A date came back from the picker, set it on the member view model and
        // refresh the UI
        Member loyaltyMember = mLoyaltyUpdateDetailsController.getMemberDetails();
        // The picker reports a 0-based month, so 11 becomes December. The date is stored at
        // midnight UTC, while the picker's default date was built in the local zone.
        loyaltyMember.DateOfBirth = new DateTime(year, month + 1, day, 0, 0, DateTimeZone.UTC);
        setBirthdayText(loyaltyMember);
    }

    @Subscribe
    public void onGetSignupDataNotification(GetSignupDataNotification notification) {
        // States other than those listed fall through the switch with no effect.
        switch (notification.getState().state) {
            case Started:
            case Running:
                // Touches stay blocked while the sign-up data is loading, so the user cannot edit
                // fields whose configuration and spinners are about to change.
                setWindowTouchEnabled(false);
                break;

            case Finished:
                // Reconfigures the fields, fills the spinners and re-enables saving, in that
                // order, now that preference data is available.
                configureFields();

                setupPreferences();

                setContinueButtonState();

                setWindowTouchEnabled(true);
                break;

            case FailedServerError:
            case FailedNetworkError:
            case FailedBadData:
                // Touches are restored before the dialog opens. The dialog cannot be cancelled, so
                // the user must choose between leaving the screen and retrying.
                setWindowTouchEnabled(true);
                new AlertDialog.Builder(getActivity())
                        .setMessage(getString(R.string.list_empty_problem_contact_cinema))
                        .setNeutralButton(R.string.general_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                mApplicationController.popFragment();
                            }
                        })
                        .setPositiveButton(R.string.label_retry, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Retry starts a new fetch, whose notifications come back through
                                // this same handler.
                                mServiceTaskManager.getSignUpData();
                            }
                        })
                        .setCancelable(false)
                        .show();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this fragment with the controller on every resume, so the controller talks to
        // the current instance after recreation.
        mLoyaltyUpdateDetailsController.setFragment(this);
    }

    @Override
    public void onViewCreated(View view,
                              Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView, so the widgets and any spinner adapters exist before
        // configuration and filling.
        configureFields();
        restoreViewValues();
    }

    protected void restoreViewValues() {
        // Fills the form from the loyalty service's stored member, not the controller's edited
        // copy, so on recreation the fields show the stored values.
        final Member loyaltyMember = mLoyaltyService.getLoyaltyMember();

        mFirstNameText.setText(loyaltyMember.FirstName);
        mLastNameText.setText(loyaltyMember.LastName);
        if (mUsernameText != null) {
            mUsernameText.setText(loyaltyMember.UserName);
        }
        if (mEmailText != null) {
            mEmailText.setText(loyaltyMember.Email);
        }
        setBirthdayText(loyaltyMember);
        mMobileNumberText.setText(loyaltyMember.MobilePhone);
        mHomeNumberText.setText(loyaltyMember.HomePhone);
        mAddressText.setText(loyaltyMember.Address1);
        mSuburbText.setText(loyaltyMember.Suburb);
        mCityText.setText(loyaltyMember.City);
        mPostcodeText.setText(loyaltyMember.ZipCode);

        // Spinner selections need the adapters that setupPreferences installs only when data
        // exists.
        if (mPreferenceData.hasData()) {
            PreferredCinemasAdapter.setSelectedValue(mCinemaSpinner, loyaltyMember);
            FavouriteGenresAdapter.setSelectedValues(mGenresSpinner, loyaltyMember);
            GendersAdapter.setGenderValue(mGenderSpinner, loyaltyMember.Gender);
        }
    }

    /**
     * Null entries are skipped, which lets callers pass fields that are not bound.
     */
    protected void setValidateOnTextEditChange(EditText... views) {

        for (final EditText e : views) {
            if (e == null) {
                continue;
            }

            e.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence,
                                              int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before,
                                          int count) {
                    // Any edit clears that field's error marker straight away, so a stale error
                    // does not stay up while the user corrects the value.
                    e.setError(null);
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }
    }

    /**
     * Uses this fragment as the callback, so a failure both shows the errors and scrolls to them
     * in validationComplete.
     */
    public boolean validate() {
        return isValid(null, true);
    }

    @Override
    public void validationComplete(boolean valid, List<FormValidator.ValidationFail> list) {
        // Forward the result to the shared error callback
        mValidationErrorCallback.validationComplete(valid, list);

        // Determine the validation views that are highest and lowest on the ui.
        View highestValidationView = null;
        View lowestValidationView = null;
        // Finds the failing view with the smallest top and the one with the largest bottom.
        // Positions are each view's coordinates within its parent.
        for (FormValidator.ValidationFail fail : list) {
            highestValidationView = highestValidationView == null || fail.view.getTop() < highestValidationView.getTop() ?
                    fail.view : highestValidationView;
            lowestValidationView = lowestValidationView == null || fail.view.getBottom() > lowestValidationView.getBottom() ?
                    fail.view : lowestValidationView;
        }

        // An empty failure list leaves both views null, so nothing scrolls after the result is
        // forwarded.
        if (highestValidationView == null || lowestValidationView == null) {
            return;
        }

        // Determine screen area from the scroll view
        int screenArea = mScrollView.getHeight();

        // Determine the area on the screen that contains the validation views
        int validatonAreaHeight = lowestValidationView.getBottom() - highestValidationView.getTop();

        // If the area that the validation views take up is larger than the visible area,
        // we scroll to the top of the highest and just accept we won't see the others,
        // otherwise we scroll to the lowest
        if (screenArea < validatonAreaHeight) {
            // The failures span more than the visible height, so the view scrolls to the topmost
            // one. Example: tops at 200, bottoms at 900 and a scroll height of 600 give 700 > 600,
            // so it scrolls to 200.
            mScrollView.smoothScrollTo(0, highestValidationView.getTop());
        } else {
            // Everything fits, so the lowest failure is aligned with the bottom edge. Example:
            // topmost failure at 200, lowest bottom at 700 and a height of 600 give 500 <= 600, so
            // it scrolls to 100.
            mScrollView.smoothScrollTo(0, lowestValidationView.getBottom() - mScrollView.getHeight());
        }
    }
}
