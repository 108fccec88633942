/*
 * Final sign-up step, collecting birthday, gender, preferred cinema and genres, with optional
 * acceptance of terms and conditions. The sign-up button passes this fragment to the controller's
 * nextStep, which calls validate (form checks through FormValidator, then the terms checkbox) and
 * loadMemberDetailsInto. The birthday is written to the shared Member as soon as it is picked,
 * while the spinners are copied only on sign-up or back navigation; restoreViewValues loads all of
 * them back into the views. The spinners and the button stay disabled when PreferenceData has no
 * data.
 */
package nz.co.garlerex.android.movie.abc.feature.signup;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.google.inject.Inject;

import eu.inmite.android.lib.validations.form.FormValidator;
import eu.inmite.android.lib.validations.form.annotations.Condition;
import eu.inmite.android.lib.validations.form.annotations.NotEmpty;

import java.util.Calendar;
import java.util.Date;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.dataprovider.data.PreferenceData;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.LoyaltySettings;
import nz.co.garlerex.android.movie.abc.eventbus.events.SettingsUpdatedEvent;
import nz.co.garlerex.android.movie.abc.feature.signup.adapters.FavouriteGenresAdapter;
import nz.co.garlerex.android.movie.abc.feature.signup.adapters.GendersAdapter;
import nz.co.garlerex.android.movie.abc.feature.signup.adapters.PreferredCinemasAdapter;
import nz.co.garlerex.android.movie.abc.feature.signup.validation.BirthdayRequiredCondition;
import nz.co.garlerex.android.movie.abc.feature.signup.validation.CinemaRequiredCondition;
import nz.co.garlerex.android.movie.abc.feature.signup.validation.GenresRequiredCondition;
import nz.co.garlerex.android.movie.abc.feature.signup.validation.ValidationErrorCallback;
import nz.co.garlerex.android.movie.abc.feature.signup.validation.ValueSet;
import nz.co.garlerex.android.movie.abc.service.tasks.ServiceTaskManager;
import nz.co.garlerex.android.movie.abc.ui.elements.SilentValidationCallback;
import nz.co.garlerex.android.movie.abc.ui.views.AdvancedSpinner;
import nz.co.garlerex.android.movie.abc.ui.views.ClickableCheckBox;

import com.google.common.base.Strings;
import com.squareup.otto.Subscribe;
import unnamed.ShowtimeFormatter;
import unnamed.Member;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class LoyaltySignupPreferencesFragment extends LoyaltySignupStepFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Tag the controller uses when pushing this fragment.
     */
    public static String TAG = "LoyaltySignupPreferencesFragment";

    private Button mSignupButton;
    private ProgressBar mSignupProgress;
    private ScrollView mScrollView;
    private ClickableCheckBox mTermsAndConditions;

    /**
     * The condition class decides whether the NotEmpty check applies to the birthday field; order
     * ranks this check against the other annotated fields.
     */
    @Condition(value = BirthdayRequiredCondition.class, viewId = R.id.registration_birthday_field)
    @NotEmpty(messageId = R.string.validate_date_of_birth, order = 10)
    private EditText mBirthdayEdit;

    private AdvancedSpinner mGenderSpinner;

    /**
     * The cinema and genre spinners must have a selection only when their condition classes say
     * they are required.
     */
    @Condition(value = CinemaRequiredCondition.class, viewId = R.id.registration_cinema_preference_field)
    @ValueSet(messageId = R.string.validate_preferred_cinema, order = 10)
    private AdvancedSpinner mCinemaSpinner;

    @Condition(value = GenresRequiredCondition.class, viewId = R.id.registration_genres_preference_field)
    @ValueSet(messageId = R.string.validate_genre_preference, order = 20)
    private AdvancedSpinner mGenresSpinner;

    @Inject
    private ServiceTaskManager mServiceTaskManager;
    @Inject
    LoyaltySettings mLoyaltySettings;
    @Inject
    private PreferenceData mPreferenceData;

    /**
     * Reports false whenever the fragment has no activity or view. displayErrors chooses between a
     * callback that shows errors and a silent one that only computes the result.
     */
    private boolean isValid(final View scrollToError, final boolean displayErrors) {
        return getActivity() != null && getView() != null && (displayErrors ?
                FormValidator.validate(this, new ValidationErrorCallback(scrollToError)) :
                FormValidator.validate(this, new SilentValidationCallback()));
    }

    /**
     * Scrolls to the bottom edge of the content view; it needs a view, which validate has already
     * checked through isValid.
     */
    private void scrollToBottom() {
        mScrollView.smoothScrollTo(0, getView().findViewById(R.id.loyalty_signup_content).getBottom());
    }

    private void setBirthdayText(final Member member) {
        // An unset birthday leaves the field empty, so the NotEmpty check fails when a birthday is
        // required.
        if (member.DateOfBirth == null) {
            mBirthdayEdit.setText("");
        } else {
            mBirthdayEdit.setText(ShowtimeFormatter.format(getActivity(), member.DateOfBirth));
        }
    }

    /**
     * Spinners are made non-clickable as well as disabled, so they can't be opened while disabled.
     */
    private void setDataDrivenControlsEnabled(boolean enabled) {
        mSignupButton.setEnabled(enabled);
        mGenderSpinner.setEnabled(enabled);
        mGenderSpinner.setClickable(enabled);
        mCinemaSpinner.setEnabled(enabled);
        mCinemaSpinner.setClickable(enabled);
        mGenresSpinner.setEnabled(enabled);
        mGenresSpinner.setClickable(enabled);
    }

    private void setupPreferences() {
        // Without preference data no adapters are set; the only caller is onCreateView, so a view
        // created without data keeps these controls disabled.
        if (!mPreferenceData.hasData()) {
            setDataDrivenControlsEnabled(false);
        } else {
            setDataDrivenControlsEnabled(true);
            mGenderSpinner.setAdapter(GendersAdapter.newInstance(getActivity()));
            mCinemaSpinner.setAdapter(PreferredCinemasAdapter.newInstance(getActivity(), mPreferenceData.getLoyaltyCinemas()));
            mGenresSpinner.setAdapter(FavouriteGenresAdapter.newInstance(getActivity(), mPreferenceData.getLoyaltyGenres()));
        }
    }

    /**
     * The checkbox is hidden when Strings.isNullOrEmpty holds for the URL, and validate() then skips the terms
     * check. The click handler reads the URL again, so later settings updates are used.
     */
    private void setupTermsAndConditions() {
        if (Strings.isNullOrEmpty(mLoyaltySettings.getSignupTermsAndConditionsUrl())){
            mTermsAndConditions.setVisibility(View.GONE);
        } else {
            mTermsAndConditions.setVisibility(View.VISIBLE);
            mTermsAndConditions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri url = Uri.parse(mLoyaltySettings.getSignupTermsAndConditionsUrl());
                    Intent browseUrlIntent = new Intent(Intent.ACTION_VIEW, url);
                    startActivity(browseUrlIntent);
                }
            });
        }
    }

    @Override
    public void configureFields() {
        // Applies the configurator's field setup to the three fields this step validates.
        MemberFieldConfigurator configurator = getRequiredFieldsConfiguarator();
        configurator.configureBirthday(mBirthdayEdit);
        configurator.configurePreferredCinema(mCinemaSpinner);
        configurator.configureFavouriteGenres(mGenresSpinner);
    }

    @Override
    public Button getButton() {
        return mSignupButton;
    }

    @Override
    public ProgressBar getProgressBar() {
        return mSignupProgress;
    }

    @Override
    public SignupStep getStep() {
        return SignupStep.PREFERENCES;
    }

    @Override
    public void loadMemberDetailsInto(final Member member) {
        // The birthday is not copied here because onDateSet writes it to the Member directly.
        member.Gender = GendersAdapter.getGenderValue(mGenderSpinner);
        PreferredCinemasAdapter.applySelectionToMember(mCinemaSpinner, member);
        FavouriteGenresAdapter.applySelectionToMember(mGenresSpinner, member);
    }

    @Override
    public boolean onBackPressed() {
        // Saves the current selections before leaving, so a later preferences fragment can restore
        // them from the shared Member.
        loadMemberDetailsInto(mLoyaltySignupController.getMemberDetails());
        return super.onBackPressed();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_signup_preferences, container, false);

        mBirthdayEdit = (EditText) layout.findViewById(R.id.registration_birthday_field);
        mGenderSpinner = (AdvancedSpinner) layout.findViewById(R.id.registration_gender_field);
        mCinemaSpinner = (AdvancedSpinner) layout.findViewById(R.id.registration_cinema_preference_field);
        mGenresSpinner = (AdvancedSpinner) layout.findViewById(R.id.registration_genres_preference_field);
        mScrollView = (ScrollView) layout.findViewById(R.id.loyalty_signup_scrollview);
        mTermsAndConditions = (ClickableCheckBox) layout.findViewById(R.id.loyalty_signup_terms_checkbox);
        mSignupButton = (Button) layout.findViewById(R.id.loyalty_signup_btn);
        mSignupProgress = (ProgressBar) layout.findViewById(R.id.loyalty_signup_progress);

        // Sets the terms checkbox's visibility from the current settings before validate reads it.
        setupTermsAndConditions();

        mBirthdayEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // DateTime months run 1 to 12, while Calendar and DatePickerDialog use 0 to 11. For
                // March, Calendar gives 2, DateTime gets 3 and the dialog gets 2 back. With no stored
                // birthday the picker opens on today.
                DateTime dateTime = mLoyaltySignupController.getMemberDetails().DateOfBirth;
                if (dateTime == null) {
                    Calendar now = Calendar.getInstance();
                    int year = now.get(Calendar.YEAR);
                    int month = now.get(Calendar.MONTH);
                    int day = now.get(Calendar.DAY_OF_MONTH);
                    dateTime = new DateTime(year, (month + 1), day, 0, 0);
                }
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                        LoyaltySignupPreferencesFragment.this,
                        dateTime.getYear(),
                        dateTime.getMonthOfYear() - 1,
                        dateTime.getDayOfMonth());
                // The picker's maximum date is the current time, so a birthday can't be in the
                // future.
                datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                datePickerDialog.show();
            }
        });

        mSignupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoyaltySignupController.nextStep(LoyaltySignupPreferencesFragment.this);
            }
        });

        setupPreferences();

        return layout;
    }

    @Override
    public void onDateSet(final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
        Member memberDetails = mLoyaltySignupController.getMemberDetails();
        // Stored at midnight UTC. Picking 15 March gives monthOfYear 2, so the stored value is the
        // 15th of month 3 at 00:00Z.
        memberDetails.DateOfBirth = new DateTime(year, (monthOfYear + 1), dayOfMonth, 0, 0, DateTimeZone.UTC);
        setBirthdayText(memberDetails);
    }

    @Subscribe
    public void onSettingsUpdatedEvent(final SettingsUpdatedEvent event) {
        // A null key means settings changed in general; otherwise only a change to the terms URL
        // setting rebuilds the checkbox.
        if (event.key == null || event.key.equals("vista_signUpTermsAndConditionsUrl")) {
            setupTermsAndConditions();
        }
    }

    @Override
    protected void restoreViewValues() {
        // Reads every field back from the shared Member, including values entered before the user
        // went back.
        Member member = mLoyaltySignupController.getMemberDetails();
        setBirthdayText(member);
        GendersAdapter.setGenderValue(mGenderSpinner, member.Gender);
        PreferredCinemasAdapter.setSelectedValue(mCinemaSpinner, member);
        FavouriteGenresAdapter.setSelectedValues(mGenresSpinner, member);
    }

    @Override
    public boolean validate() {
        // Form checks come first; the terms checkbox is checked only when visible, and if
        // unchecked an alert is shown and the content scrolls down before false is returned.
        if (isValid(null, true)) {
            if (mTermsAndConditions.getVisibility() == View.VISIBLE) {
                if (!mTermsAndConditions.isChecked()) {
                    mApplicationController.showCroutonAlert(R.string.validate_terms_and_conditions);
                    scrollToBottom();
                } else {
                    return true;
                }
            } else {
                return true;
            }
        }
        return false;
    }
}
