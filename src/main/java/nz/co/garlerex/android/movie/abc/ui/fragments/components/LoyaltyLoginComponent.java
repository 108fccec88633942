/*
 * Signs a loyalty member in with either a username or an email address, depending on
 * LoyaltySettings. onLoginClick checks that both fields are filled, showing a dialog and moving
 * focus to the first empty field otherwise. It then asks the service task manager to log in. The
 * result arrives later as a LoginLoyaltyMemberNotification on the event bus, which drives the
 * button's progress state, error messages and the call to the application controller on success.
 * The forgot-password link and sign-up section are shown or hidden from settings while the view is
 * built.
 */
package nz.co.garlerex.android.movie.abc.ui.fragments.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.inject.Inject;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.LoyaltySettings;
import nz.co.garlerex.android.movie.abc.db.loyalty.LoyaltyMemberStorage;
import nz.co.garlerex.android.movie.abc.feature.application.ApplicationController;
import nz.co.garlerex.android.movie.abc.feature.signup.LoyaltySignupController;
import nz.co.garlerex.android.movie.abc.interfaces.StatefulProgressButton;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.LoginLoyaltyMemberNotification;
import nz.co.garlerex.android.movie.abc.ui.activities.VistaActivity;
import nz.co.garlerex.android.movie.abc.ui.fragments.VistaFragment;
import nz.co.garlerex.android.movie.abc.ui.utils.TextViewUtils;
import nz.co.garlerex.android.movie.abc.ui.views.ErrorPresenter;
import nz.co.garlerex.android.movie.abc.ui.views.TextInputLayoutUtils;

import unnamed.DialogHelper;
import unnamed.StringUtils;
import com.squareup.otto.Subscribe;

/**
 * Implements StatefulProgressButton by exposing the login button and its spinner, which
 * showProgress and hideProgress operate on.
 */
public class LoyaltyLoginComponent extends VistaFragment implements StatefulProgressButton {

    public static final String TAG = "LoyaltyLoginComponent";
    private static final boolean CLEAR_BASKET = false;
    @Inject
    private ApplicationController mApplicationController;

    private TextView mForgotPasswordLink;
    private TextView mSignUpLink;
    private ProgressBar mLoginButtonSpinner;

    @Inject
    private LoyaltyMemberStorage mMemberStorage;

    @Inject
    private OrderState mOrderState;

    @Inject
    LoyaltySignupController mLoyaltySignupController;

    @Inject
    private ErrorPresenter mErrorPresenter;

    @Inject
    LoyaltySettings mLoyaltySettings;

    AutoCompleteTextView mUsernameEditText;
    EditText mPasswordEditText;
    Button mLoginButton;

    /**
     * Only starts the login; success or failure is reported through the bus notification handled
     * below.
     */
    private void attemptToValidateLoyaltyMember(final String userNameOrEmail, final String password) {

        if(mLoyaltySettings.getSignInUsingEmail()){
            getVistaApplication().getServiceTaskManager().loginLoyaltyMemberWithEmail(userNameOrEmail,password);
        }else{
            getVistaApplication().getServiceTaskManager().loginLoyaltyMemberWithUsername(userNameOrEmail,password);
        }
    }

    private void hideKeyboard() {
        hideKeyboard(mUsernameEditText);
    }

    public static LoyaltyLoginComponent newInstance() {
        return new LoyaltyLoginComponent();
    }

    /**
     * Hides the keyboard first so the dialogs are not covered. The username is checked before the
     * password, so only one missing field is reported per click.
     */
    final void onLoginClick() {

        hideKeyboard();

        String userNameToValidate = mUsernameEditText.getText().toString();
        if (StringUtils.isEmpty(userNameToValidate)) {

            // The dialog wording follows the sign-in mode, matching the field hint set in
            // onCreateView.
            if(mLoyaltySettings.getSignInUsingEmail()) {
                DialogHelper.showMessageDialog(getActivity(), R.string.loyalty_login_prompt_email_empty_title,
                        R.string.fragment_alert_empty_email_address_message);

            }else{
                DialogHelper.showMessageDialog(getActivity(), R.string.loyalty_login_prompt_username_empty_title,
                        R.string.fragment_alert_empty_user_name_message);
            }

            mUsernameEditText.requestFocus();
        } else {
            String passwordToValidate = mPasswordEditText.getText().toString();
            if (StringUtils.isEmpty(passwordToValidate)) {
                DialogHelper.showMessageDialog(getActivity(), R.string.loyalty_login_prompt_password_empty_title,
                        R.string.fragment_alert_empty_password_message);
                mPasswordEditText.requestFocus();
            } else {
                attemptToValidateLoyaltyMember(userNameToValidate, passwordToValidate);
            }
        }
    }

    private void showErrorToast(final int errorStringId) {
        mErrorPresenter.showError(getActivity(), errorStringId);
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    void dismissProcessingButton() {
        // Restores the button text to the same label used for the password field's keyboard
        // action.
        hideProgress(R.string.fragment_login_type_password_ime_label);
    }

    @Override
    public Button getButton() {
        return mLoginButton;
    }

    @Override
    public ProgressBar getProgressBar() {
        return mLoginButtonSpinner;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loyalty_login, container, false);

        mUsernameEditText = (AutoCompleteTextView) view.findViewById(R.id.user_name_edit_text);
        // Hint, input type and account-based email suggestions all depend on the same sign-in-mode
        // setting.
        mUsernameEditText.setHint(getString(mLoyaltySettings.getSignInUsingEmail() ? R.string.login_prompt_email_label : R.string.login_prompt_usename_label));

        if(mLoyaltySettings.getSignInUsingEmail()){
            mUsernameEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            TextViewUtils.addEmailSuggestionsFromAccounts(getActivity(), mUsernameEditText);

        }else{
            mUsernameEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        }


        mPasswordEditText = (EditText) view.findViewById(R.id.password_edit_text);
        mPasswordEditText.setImeActionLabel(getString(R.string.fragment_login_type_password_ime_label),
            EditorInfo.IME_ACTION_DONE);

        // Pressing Done on the keyboard takes the same path as tapping the button. Returning true
        // consumes the action; other actions return false and keep their default handling.
        mPasswordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView textView, final int actionType,
                final KeyEvent keyEvent) {
                switch (actionType) {
                case EditorInfo.IME_ACTION_DONE:
                    onLoginClick();
                    return true;
                default:
                    return false;
                }
            }
        });

        mForgotPasswordLink = (TextView)view.findViewById(R.id.forgot_password_link);
        View linkLineTop = (View)view.findViewById(R.id.view_link_line_top);
        String forgotPasswordUrl = mLoyaltySettings.getResetPasswordUrl();
        // With no reset URL configured, both the link and the divider above it are hidden.
        if(StringUtils.isEmpty(forgotPasswordUrl)){
            mForgotPasswordLink.setVisibility(View.GONE);
            linkLineTop.setVisibility(View.GONE);
        }else{

            mForgotPasswordLink.setVisibility(View.VISIBLE);
            mForgotPasswordLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The URL is read again at click time, and the browser is opened only if it is
                    // still non-empty.
                    String forgotPasswordUrl = mLoyaltySettings.getResetPasswordUrl();
                    if(forgotPasswordUrl!= null && forgotPasswordUrl.length() > 0){
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW , Uri.parse(forgotPasswordUrl));
                        startActivity(browserIntent);
                    }
                }
            });
            linkLineTop.setVisibility(View.VISIBLE);
        }

        // NONE hides the sign-up section and the top divider. BASIC and FULL both show a link that
        // opens the controller's sign-up intent.
        switch(mLoyaltySettings.getSignUpOption()){
            case NONE:

                view.findViewById(R.id.sign_up_wrapper).setVisibility(View.GONE);
                linkLineTop.setVisibility(View.GONE);
                break;
            case BASIC:
            case FULL:

                view.findViewById(R.id.sign_up_wrapper).setVisibility(View.VISIBLE);
                mSignUpLink = (TextView)view.findViewById(R.id.sign_up);
                mSignUpLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        Intent intent = mLoyaltySignupController.createSignUpIntent();

                        startActivity(intent);
                    }
                });
                break;
            default:
                break;
        }

        mLoginButtonSpinner = (ProgressBar) view.findViewById(R.id.loyalty_login_button_spinner);
        mLoginButton = (Button) view.findViewById(R.id.loyalty_login_button);
        // Starts disabled; the text watcher below turns it on once either field has text.
        mLoginButton.setEnabled(false);

        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginClick();
            }
        });

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // enabled as soon as either field has text
                mLoginButton.setEnabled(!(StringUtils.isEmpty(mUsernameEditText.getText().toString()) && StringUtils.isEmpty(mPasswordEditText.getText().toString())));
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };

        mUsernameEditText.addTextChangedListener(textWatcher);
        mPasswordEditText.addTextChangedListener(textWatcher);

        mPasswordEditText.setTypeface(Typeface.DEFAULT);

        return view;
    }

    @Subscribe
    public void onLoginLoyaltyMemberNotification(final LoginLoyaltyMemberNotification notification) {

        // Started and Running show the spinner. Every other state clears it, and only Finished
        // reports a completed login to the application controller.
        switch (notification.getState().state) {
        case Started:
        case Running:
            showProcessingButton();
            break;
        case Finished:
            dismissProcessingButton();
            mApplicationController.onLoginComplete();
            break;
        // Bad data and server errors share one message; network failures get a separate connection
        // message.
        case FailedBadData:
        case FailedServerError:
            dismissProcessingButton();
            showErrorToast(R.string.fragment_login_validate_user_failed_text);
            break;
        case FailedNetworkError:
            dismissProcessingButton();
            showErrorToast(R.string.no_connection_network_task_error_message);
            break;
        default:
            dismissProcessingButton();
            break;
        }
    }

    /**
     * The host activity's own progress is re-enabled when this fragment pauses and disabled again
     * on resume. The cast requires the host to be a VistaActivity.
     */
    @Override
    public void onPause() {
        super.onPause();
        ((VistaActivity)getActivity()).enableProgress();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((VistaActivity)getActivity()).disableProgress();
    }

    /**
     * Hides the keyboard before the base class stops the fragment.
     */
    @Override
    public void onStop() {
        hideKeyboard();
        super.onStop();
    }

    /**
     * Runs after onCreateView has returned, so both fields already exist when they are wrapped in
     * floating-label layouts.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextInputLayoutUtils.wrapInFloatingLabelLayout(mUsernameEditText);
        TextInputLayoutUtils.wrapInFloatingLabelLayout(mPasswordEditText);
    }

    void showProcessingButton() {
        showProgress(R.string.fragment_button_text_circle_animation_login_processing);
    }
}
