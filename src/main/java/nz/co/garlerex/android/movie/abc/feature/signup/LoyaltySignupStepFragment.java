/*
 * Base for one step of the loyalty sign-up flow. Subclasses supply field setup, validation, value
 * restore and copying input into a Member. When the view is created it prefixes the heading with
 * the step position, then calls configureFields and then restoreViewValues. On each resume it
 * registers itself with the sign-up controller as the current step. setStepContext must run before
 * the view is created, because the heading is built only at that point.
 */
package nz.co.garlerex.android.movie.abc.feature.signup;

import nz.co.garlerex.android.movie.abc.R;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.inject.Inject;

import nz.co.garlerex.android.movie.abc.dataprovider.settings.LoyaltySettings;
import nz.co.garlerex.android.movie.abc.feature.application.ApplicationController;
import nz.co.garlerex.android.movie.abc.feature.login.ChangesLoginState;
import nz.co.garlerex.android.movie.abc.feature.login.LoginState;
import nz.co.garlerex.android.movie.abc.feature.signup.settings.MemberFieldSettings;
import nz.co.garlerex.android.movie.abc.interfaces.StatefulProgressButton;
import nz.co.garlerex.android.movie.abc.ui.fragments.content.VistaContentFragment;

import unnamed.Member;

public abstract class LoyaltySignupStepFragment extends VistaContentFragment implements ChangesLoginState, LoyaltySignupStep, StatefulProgressButton {

    protected TextView mHeadingText;

    protected int mCurrentStepNumber;
    protected int mTotalSteps;

    @Inject
    protected LoyaltySignupController mLoyaltySignupController;

    @Inject
    protected ApplicationController mApplicationController;

    @Inject
    protected MemberFieldSettings mMemberFieldsSettings;

    @Inject
    private LoyaltySettings mLoyaltySettings;


    // ---------------------
    // Abstract methods
    // ---------------------

    protected abstract void restoreViewValues();

    public abstract void configureFields();

    @Override
    public abstract boolean validate();


    @Override
    public abstract void loadMemberDetailsInto(Member memberDetails);

    @Override
    public abstract SignupStep getStep();


    // ---------------------
    // Methods
    // ---------------------

    @Override
    public LoginState getNewState() {
        // Reported through ChangesLoginState, so a step of this flow marks the login state as a
        // sign-up attempt.
        return LoginState.SIGN_UP_ATTEMPT;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so when the user comes back to a step the controller again points
        // at the visible one.
        mLoyaltySignupController.setCurrentFragment(this);
    }

    public MemberFieldConfigurator getRequiredFieldsConfiguarator() {
        // Uses the constructor without a Member, so every field is editable and only the display
        // and required flags limit it.
        return new MemberFieldConfigurator(mMemberFieldsSettings, mLoyaltySettings);
    }


    // ---------------------
    // Events
    // ---------------------

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mHeadingText = (TextView) view.findViewById(R.id.signup_heading_text);
        // With counts left at 0, or a total of 1, the heading is kept as is. For step 2 of 3 it
        // becomes the formatted step text, then " - ", then the layout's heading.
        if (mHeadingText != null && mTotalSteps > 1) {
            mHeadingText.setText(getString(R.string.signup_current_step, mCurrentStepNumber, mTotalSteps)
                    + " - " + mHeadingText.getText());
        }

        configureFields();

        // Values are restored after configureFields, so restored input goes into fields that are
        // already shown, hidden or disabled as configured.
        restoreViewValues();
    }


    // ---------------------
    // Accessors
    // ---------------------

    public void setStepContext(final int stepNumber, final int totalSteps) {
        mCurrentStepNumber = stepNumber;
        mTotalSteps = totalSteps;
    }


    // ---------------------
    // Abstract methods
    // ---------------------

    @Override
    public abstract ProgressBar getProgressBar();

    @Override
    public abstract Button getButton();
}
