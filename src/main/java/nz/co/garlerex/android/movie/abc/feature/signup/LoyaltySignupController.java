/*
 * Runs a loyalty sign-up flow of up to three steps. start pushes the basic step, nextStep
 * validates the step passed in, and then either pushes the next fragment or starts a service task;
 * the two bus handlers react to that task's progress. A single Member built in start gathers each
 * step's input and is shared with the fragments through getMemberDetails. In BASIC mode the basic
 * step creates the member at once; in FULL mode a duplicate check pushes contact, contact pushes
 * preferences, and preferences creates the member. start must run before nextStep or the handlers,
 * since they use the fields it sets.
 */
package nz.co.garlerex.android.movie.abc.feature.signup;

import android.content.Intent;

import com.google.inject.Inject;

import java.util.List;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.LoyaltySettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.SignUpOption;
import nz.co.garlerex.android.movie.abc.feature.application.ApplicationController;
import nz.co.garlerex.android.movie.abc.service.tasks.ServiceTaskManager;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.CreateMemberNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.VerifyNewMembershipDetailsNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation;
import nz.co.garlerex.android.movie.abc.ui.activities.MainActivity;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import unnamed.Member;
import unnamed.ResultCode;
import unnamed.DuplicateCheckResponse;

public class LoyaltySignupController {

    private final ApplicationController mApplicationController;
    private final ServiceTaskManager mServiceTaskManager;
    private final Bus mBus;
    /**
     * Read on every nextStep and start, so the sign-up mode can differ between sessions.
     */
    private LoyaltySettings mLoyaltySettings;

    /**
     * Member under construction: created in start, filled in place by each step's
     * loadMemberDetailsInto, and set to null by finish.
     */
    private Member mMemberDetails;
    /**
     * Step that receives create-task progress and decides how far popBackAllTheWay unwinds; it is
     * replaced each time a step is pushed.
     */
    private LoyaltySignupStepFragment mCurrentStepFragment;
    /**
     * Kept apart from mCurrentStepFragment because verify results always belong to the basic step,
     * whose field errors they set.
     */
    private LoyaltySignupBasicFragment mSignupBasicFragment;
    /**
     * How many fragments the caller pushed before the sign-up; they are popped as well when
     * sign-up completes.
     */
    private int mPrefaceFragments;

    @Inject
    public LoyaltySignupController(final ApplicationController applicationController,
                                   final ServiceTaskManager serviceTaskManager,
                                   final Bus bus,
                                   final LoyaltySettings loyaltySettings) {
        mApplicationController = applicationController;
        mServiceTaskManager = serviceTaskManager;
        mBus = bus;
        mLoyaltySettings = loyaltySettings;
        // Registering here lets the @Subscribe handlers below receive create and verify notifications.
        // Because the controller is a singleton, this runs once.
        mBus.register(this);
    }

    private void popBackAllTheWay() {
        // Cases fall through on purpose: PREFERENCES pops three fragments, CONTACT two and BASIC
        // one. With one preface fragment, success on the preferences step pops four fragments in
        // total.
        switch (mCurrentStepFragment.getStep()) {
            case PREFERENCES:
                mApplicationController.popFragment();
            case CONTACT:
                mApplicationController.popFragment();
            case BASIC:
                mApplicationController.popFragment();
                break;
        }

        // Pop the preface fragments
        for (int i = 0; i < mPrefaceFragments; i++) {
            mApplicationController.popFragment();
        }
    }

    /**
     * An intent to MainActivity to start the sign-up. MainActivity, which shows the login page that
     * asks for it, is on top and, being single-top, takes the intent itself.
     */
    public Intent createSignUpIntent() {
        return new Intent(mApplicationController.getMainActivity(), MainActivity.class).setAction(MainActivity.ACTION_SHOW_SIGN_UP);
    }

    /**
     * Drops all per-session state; start must be called again before the flow or its handlers are
     * used.
     */
    public void finish() {
        mCurrentStepFragment = null;
        mSignupBasicFragment = null;
        mMemberDetails = null;
        mPrefaceFragments = 0;
    }

    /**
     * The same instance the controller holds, so fragments that write to it (such as the birthday
     * picker) change the controller's copy directly.
     */
    public Member getMemberDetails() {
        return mMemberDetails;
    }

    public void nextStep(final LoyaltySignupStep loyaltySignupStep) {
        switch (loyaltySignupStep.getStep()) {
            case BASIC:
                // validate shows its own errors, so on false the user stays on this step and
                // nothing is sent.
                if (loyaltySignupStep.validate()) {
                    loyaltySignupStep.loadMemberDetailsInto(mMemberDetails);
                    // BASIC creates the member straight from this step; FULL first runs a
                    // duplicate check whose result arrives in onVerifyNewMembershipDetails, which
                    // pushes the contact step.
                    switch (mLoyaltySettings.getSignUpOption()) {
                        case BASIC:
                            mServiceTaskManager.createLoyaltyMember(mMemberDetails);
                            break;
                        case FULL:
                            mServiceTaskManager.verifyNewMembershipDetails(mMemberDetails);
                            break;
                    }
                }
                break;
            case CONTACT:
                if (loyaltySignupStep.validate()) {
                    loyaltySignupStep.loadMemberDetailsInto(mMemberDetails);
                    mCurrentStepFragment = new LoyaltySignupPreferencesFragment();
                    // Marks this as step 3 of 3.
                    mCurrentStepFragment.setStepContext(3, 3);
                    mApplicationController.pushFragment(mCurrentStepFragment, LoyaltySignupPreferencesFragment.TAG);
                }
                break;
            case PREFERENCES:
                // Skips the request while a create task is already running, so repeated taps on
                // the button do not start a second create.
                if (!mServiceTaskManager.taskIsRunning(CreateMemberNotification.class) && loyaltySignupStep.validate()) {
                    loyaltySignupStep.loadMemberDetailsInto(mMemberDetails);
                    mServiceTaskManager.createLoyaltyMember(mMemberDetails);
                }
                break;
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onCreateMember(final CreateMemberNotification message) {
        // Started and Running show progress; every other state hides it before showing its
        // outcome.
        switch (message.getState().state) {
            case Started:
            case Running:
                mCurrentStepFragment.showProgress(0);
                break;
            case FailedNetworkError: {
                mCurrentStepFragment.hideProgress(R.string.done);
                mApplicationController.showCroutonAlert(R.string.please_check_internet_connection);
                break;
            }
            case FailedServerError: {
                mCurrentStepFragment.hideProgress(R.string.done);
                mApplicationController.showCroutonAlert(R.string.error_creating_account);
                break;
            }
            case FailedBadData: {
                mCurrentStepFragment.hideProgress(R.string.done);
                List<ServiceOperation.OperationResult> results = message.getResults();
                // Only the first result's code is checked; with no results a generic error is
                // shown.
                if (results.size() > 0) {
                    ResultCode errorCode = results.get(0).getResultCode();
                    switch (errorCode) {
                        case LoyaltyNotSupportedAtCinema:
                            mApplicationController.showCroutonAlert(R.string.signup_status_at_cinema_unsupported);
                            break;
                        case LoyaltyUserNameAlreadyExists:
                            mApplicationController.showCroutonAlert(R.string.signup_status_username_exists);
                            // On the preferences step the two pops remove preferences and contact,
                            // leaving the basic step where the username can be changed.
                            if (mCurrentStepFragment instanceof LoyaltySignupPreferencesFragment) {
                                mApplicationController.popFragment();
                                mApplicationController.popFragment();
                            }
                            break;
                        case OK:
                            break;
                        default:
                            mApplicationController.showCroutonAlert(R.string.error_creating_account);
                    }
                } else {
                    mApplicationController.showCroutonAlert(R.string.error_creating_account);
                }
                break;
            }
            // popBackAllTheWay reads mCurrentStepFragment, so it must run before finish clears it.
            case Finished: {
                mCurrentStepFragment.hideProgress(R.string.done);
                mApplicationController.showToast(R.string.membership_created);
                popBackAllTheWay();
                finish();
                mApplicationController.onSignUpComplete();
                break;
            }
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onVerifyNewMembershipDetails(final VerifyNewMembershipDetailsNotification message) {
        // Progress and errors go to the basic step, since only that step starts a verify task.
        switch (message.getState().state) {
            case Started:
            case Running:
                mSignupBasicFragment.showProgress(0);
                break;
            case FailedNetworkError: {
                mSignupBasicFragment.hideProgress(R.string.tick);
                mApplicationController.showCroutonAlert(R.string.please_check_internet_connection);
                break;
            }
            case FailedServerError:
            case FailedBadData: {
                mSignupBasicFragment.hideProgress(R.string.tick);
                mApplicationController.showCroutonAlert(R.string.error_verifying_account);
                break;
            }
            case Finished: {
                mSignupBasicFragment.hideProgress(R.string.tick);
                // The first result's data is taken as the duplicate check; with no results it
                // stays null and a generic verify error is shown.
                List<ServiceOperation.OperationResult> results = message.getResults();
                DuplicateCheckResponse checkResponse = null;
                if (results.size() > 0) {
                    checkResponse = (DuplicateCheckResponse) results.get(0).getData();
                }
                if (checkResponse != null) {
                    // Each field already in use gets its own field error and alert. A taken
                    // username and email together give errors = 2, two alerts and no next step.
                    int errors = 0;
                    if (checkResponse.UserNameAlreadyInUse) {
                        errors++;
                        mSignupBasicFragment.setUsernameError(R.string.signup_status_username_in_use);
                        mApplicationController.showCroutonAlert(R.string.signup_status_username_in_use);
                    }
                    if (checkResponse.EmailAlreadyInUse) {
                        errors++;
                        mSignupBasicFragment.setEmailError(R.string.signup_status_email_exists);
                        mApplicationController.showCroutonAlert(R.string.signup_status_email_exists);
                    }
                    if (checkResponse.CardNumberAlreadyInUse) {
                        errors++;
                        mSignupBasicFragment.setCardNumberError(R.string.signup_status_card_exists);
                        mApplicationController.showCroutonAlert(R.string.signup_status_card_exists);
                    }

                    // The contact step is pushed as step 2 of 3 only when none of the three fields
                    // is in use.
                    if (errors == 0) {
                        mCurrentStepFragment = new LoyaltySignupContactFragment();
                        mCurrentStepFragment.setStepContext(2, 3);
                        mApplicationController.pushFragment(mCurrentStepFragment, LoyaltySignupContactFragment.TAG);
                    }
                } else {
                    mApplicationController.showCroutonAlert(R.string.error_verifying_account);
                }
                break;
            }
        }
    }

    /**
     * Points the notification handlers at the given step; a basic step also replaces
     * mSignupBasicFragment, which the verify handler uses.
     */
    public void setCurrentFragment(LoyaltySignupStepFragment currentFragment) {
        mCurrentStepFragment = currentFragment;
        if (currentFragment instanceof LoyaltySignupBasicFragment) {
            mSignupBasicFragment = (LoyaltySignupBasicFragment) currentFragment;
        }
    }

    public void start() {
        start(0);
    }

    /**
     * prefaceFragments is the number of fragments already on the stack that the success path
     * should also pop.
     */
    public void start(int prefaceFragments) {
        mPrefaceFragments = prefaceFragments;

        // A fresh Member starts each session, with the club ID taken from settings.
        mMemberDetails = new Member();
        mMemberDetails.ClubID = mLoyaltySettings.getDefaultClubId();

        mSignupBasicFragment = new LoyaltySignupBasicFragment();
        mCurrentStepFragment = mSignupBasicFragment;
        // The step context is set only in FULL mode, where the basic step is the first of three.
        if (mLoyaltySettings.getSignUpOption() == SignUpOption.FULL) {
            mCurrentStepFragment.setStepContext(1, 3);
        }
        mApplicationController.pushFragment(mCurrentStepFragment, LoyaltySignupBasicFragment.TAG);
    }
}
