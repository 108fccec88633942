/*
 * Shows the change-password form, with fields for the current password, the new password and its
 * confirmation. The fields are checked by annotations through the form validator. The fragment
 * itself only presents the form. Save clicks go to the injected controller, which calls back into
 * validate and loadMemberDetailsInto before it sends the update, and later shows and hides the
 * progress state on the save button. Lifecycle callbacks tie the two together: onCreate lets the
 * controller take a member copy if it has none, onResume and onPause attach and detach the
 * fragment, and back navigation ends the controller's flow. Each field edit, and the done action
 * on the confirmation field, revalidates the form.
 */
package nz.co.garlerex.android.movie.abc.feature.signup;

import android.app.Activity;
import android.graphics.Typeface;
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

import com.google.inject.Inject;

import eu.inmite.android.lib.validations.form.FormValidator;
import eu.inmite.android.lib.validations.form.annotations.Joined;
import eu.inmite.android.lib.validations.form.annotations.NotEmpty;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.appservice.LoyaltyService;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.LoyaltySettings;
import nz.co.garlerex.android.movie.abc.feature.signup.settings.MemberFieldSettings;
import nz.co.garlerex.android.movie.abc.feature.signup.validation.MatchingValuesValidator;
import nz.co.garlerex.android.movie.abc.feature.signup.validation.PasswordMatch;
import nz.co.garlerex.android.movie.abc.feature.signup.validation.PasswordMinLength;
import nz.co.garlerex.android.movie.abc.feature.signup.validation.ValidationErrorCallback;
import nz.co.garlerex.android.movie.abc.interfaces.StatefulProgressButton;
import nz.co.garlerex.android.movie.abc.ui.elements.SilentValidationCallback;
import nz.co.garlerex.android.movie.abc.ui.fragments.content.VistaContentFragment;
import nz.co.garlerex.android.movie.abc.ui.utils.RotationManager;
import nz.co.garlerex.android.movie.abc.ui.views.TextInputLayoutUtils;

import unnamed.Member;

/**
 * A change password screen for changing logged in loyalty members password
 */
public class LoyaltyChangePasswordFragment extends VistaContentFragment implements StatefulProgressButton {
    public static String TAG = LoyaltyChangePasswordFragment.class.getSimpleName();

    /**
     * The emptiness checks share order 50, ahead of the content checks at 51 and the joined match
     * at 60, so an empty field reports its empty message rather than a mismatch.
     */
    @NotEmpty(order = 50, messageId = R.string.validation_current_password_empty)
    @PasswordMatch(order = 51, messageId = R.string.validation_current_password_invalid)
    private EditText mOldPasswordText;

    @NotEmpty(order = 50, messageId = R.string.validation_password_empty)
    @PasswordMinLength(order = 51, messageId = R.string.validation_password_minimum_length, value = 0)
    protected EditText mNewPasswordText;

    /**
     * The joined check finds its two fields by view ID. These IDs must stay the same as the new
     * and confirm password IDs looked up in onCreateView, or the match is made against the wrong
     * views.
     */
    @Joined(
            order = 60,
            messageId = R.string.member_detail_password_mismatch,
            validator = MatchingValuesValidator.class,
            value = {R.id.change_password_password, R.id.change_password_confirm_password})
    protected EditText mConfirmPasswordText;

    /**
     * Handed to the controller's progress handling through getButton and getProgressBar.
     */
    private Button mSaveButton;
    private ProgressBar mButtonProgress;
    
    @Inject
    private LoyaltyService mLoyaltyService;

    @Inject
    private LoyaltySettings mLoyaltySettings;

    @Inject
    protected MemberFieldSettings mMemberFieldsSettings;

    @Inject
    LoyaltyChangePasswordController mChangePasswordController;

    @Inject
    private RotationManager mRotationManager;

    private void applyFloatingLabelsToFields() {
        TextInputLayoutUtils.wrapInFloatingLabelLayout(mOldPasswordText);
        TextInputLayoutUtils.wrapInFloatingLabelLayout(mNewPasswordText);
        TextInputLayoutUtils.wrapInFloatingLabelLayout(mConfirmPasswordText);
    }

    /**
     * Returns false without validating when the fragment has no activity or view, or before
     * onCreateView has set the fields. Otherwise togglingByClick chooses between an error callback
     * built with the given view and a silent callback, and the result is whether the whole form
     * passed.
     */
    final boolean isValid(View v, boolean togglingByClick) {
        Activity activity = getActivity();
        View view = getView();

        if (activity == null || view == null || mNewPasswordText == null) {
            return false;
        }

        return togglingByClick ? FormValidator.validate(this, new ValidationErrorCallback(v)) : FormValidator.validate(this, new SilentValidationCallback());
    }

    /**
     * Configure fields on the current form.
     */
    public void configureFields() {
        // The current and new password fields get the same password configuration; only the
        // confirmation field is configured differently.
        MemberFieldConfigurator configurator = getEditFieldsConfigurator();
        configurator.configurePassword(mOldPasswordText);

        configurator.configurePassword(mNewPasswordText);

        configurator.configureConfirmPassword(mConfirmPasswordText);
    }

    @Override
    public Button getButton() {
        return mSaveButton;
    }

    public MemberFieldConfigurator getEditFieldsConfigurator() {
        // A new configurator is built on each call from the injected field and loyalty settings,
        // so it always reflects the current settings.
        return new MemberFieldConfigurator(mMemberFieldsSettings, mLoyaltySettings);
    }

    @Override
    public ProgressBar getProgressBar() {
        return mButtonProgress;
    }

    /**
     * Read in data from the view and store it on the member object.
     * @param member the loyalty member to load the view data into.
     */
    public void loadMemberDetailsInto(Member member) {
        // Only the new password is copied into the member. The current password and the
        // confirmation are used only by validation.
        member.Password = mNewPasswordText.getText().toString();
    }

    /**
     * Override onBackPressed to finish change password controller.
     * @return true if handled, false if not.
     */
    @Override
    public boolean onBackPressed() {
        // Finishing first drops the controller's member copy, so opening the screen again triggers
        // a fresh init in onCreate.
        mChangePasswordController.finish();
        return super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialise change password controller object if not already initialised
        if (mChangePasswordController.getMemberDetails() == null) {
            // An existing copy is kept rather than re-read from storage; only after finish has
            // nulled it does init run again.
            mChangePasswordController.init();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);
        mOldPasswordText = (EditText) view.findViewById(R.id.change_password_old_password);
        mNewPasswordText = (EditText) view.findViewById(R.id.change_password_password);
        mConfirmPasswordText = (EditText) view.findViewById(R.id.change_password_confirm_password);
        mSaveButton = (Button) view.findViewById(R.id.change_password_button);
        mButtonProgress = (ProgressBar) view.findViewById(R.id.change_password_button_progress);

        // The listeners are static nested classes that hold the fragment and reach the controller
        // or validation through it.
        mSaveButton.setOnClickListener(new SaveClickListener(this));

        // Each field gets its own watcher, so every edit revalidates with that field passed to the
        // error callback.
        setValidateOnTextEditChange(mOldPasswordText, mNewPasswordText, mConfirmPasswordText);
        mOldPasswordText.setTypeface(Typeface.DEFAULT);
        mNewPasswordText.setTypeface(Typeface.DEFAULT);
        mConfirmPasswordText.setTypeface(Typeface.DEFAULT);
        // Only the confirmation field reacts to the keyboard action.
        mConfirmPasswordText.setOnEditorActionListener(new ConfirmEditorActionListener(this));

        // Applies the orientation policy from settings to the host activity each time the view is
        // created.
        mRotationManager.setRequestedOrientationFromSettings(getActivity());

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaching unregisters the controller from the bus, so notifications posted while the
        // screen is paused are not delivered to it.
        mChangePasswordController.setFragment(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reattaching on every resume registers the controller again and lets it update this
        // screen.
        mChangePasswordController.setFragment(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fields are configured first, then any restored values are applied, and wrapping in
        // floating label layouts comes last, once each field has its settings and contents.
        configureFields();

        restoreViewValues();

        applyFloatingLabelsToFields();
    }

    /**
     * Hook called from onViewCreated between configuring and wrapping the fields. It does nothing
     * here, and subclasses can put saved values back.
     */
    protected void restoreViewValues() {

    }

    protected void setValidateOnTextEditChange(EditText... editTexts) {
        for (EditText view : editTexts) {
            // Null fields are skipped, so a layout lacking one of the IDs does not fail here.
            if (view != null)
                view.addTextChangedListener(new ValidateTextWatcher(this, view));
        }
    }

    /**
     * Check if the form is currently valid.
     * @return true if valid, false otherwise.
     */
    public boolean validate() {
        // Passes no view, so the error callback is built with null. The controller calls this
        // before sending the update.
        return isValid(null, true);
    }

    /**
     * Save asks the controller to change the password; the controller validates the form first.
     */
    static class SaveClickListener implements View.OnClickListener {
        private final LoyaltyChangePasswordFragment mFragment;

        SaveClickListener(LoyaltyChangePasswordFragment fragment) {
            mFragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // Validation happens inside the controller's changePassword, not here.
            mFragment.mChangePasswordController.changePassword();
        }
    }

    /**
     * Enter on the confirm field is used as a validation trigger, as on the edit details form.
     */
    static class ConfirmEditorActionListener implements TextView.OnEditorActionListener {
        private final LoyaltyChangePasswordFragment mFragment;

        ConfirmEditorActionListener(LoyaltyChangePasswordFragment fragment) {
            mFragment = fragment;
        }

        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            // The action is consumed only when the form is valid.
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                // IME_NULL also covers the Enter key on a hardware keyboard. Neither action saves;
                // the user still has to press the save button.
                return mFragment.isValid(textView, true);
            }
            return false;
        }
    }

    /**
     * Revalidates the form after each change of one field, showing only that field's error.
     */
    static class ValidateTextWatcher implements TextWatcher {
        private final LoyaltyChangePasswordFragment mFragment;
        private final EditText mEditText;

        ValidateTextWatcher(LoyaltyChangePasswordFragment fragment, EditText editText) {
            mFragment = fragment;
            mEditText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The whole form is validated on each change; the edited field is only what is handed
            // to the error callback.
            mFragment.isValid(mEditText, true);
        }
    }

}
