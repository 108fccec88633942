/*
 * Drives the edit-details screen for a signed-in loyalty member. init copies the stored member and
 * setFragment binds the screen. updateMemberDetails validates the form, copies its values into the
 * copy and starts a service task, and onUpdateMember reacts to that task's notifications from the
 * event bus. On success the copy is written to member storage and the app returns to its default
 * page. On failure the form's progress is hidden and an alert is shown. finish clears the fragment
 * and the copy, so later notifications are ignored.
 */
package nz.co.garlerex.android.movie.abc.feature.signup;

import nz.co.garlerex.android.movie.abc.R;
import com.google.inject.Inject;

import java.util.List;

import nz.co.garlerex.android.movie.abc.dataprovider.settings.LoyaltySettings;
import nz.co.garlerex.android.movie.abc.db.loyalty.LoyaltyMemberStorage;
import nz.co.garlerex.android.movie.abc.feature.application.ApplicationController;
import nz.co.garlerex.android.movie.abc.service.tasks.ServiceTaskManager;
import nz.co.garlerex.android.movie.abc.service.tasks.TaskSuccessState;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.UpdateMemberNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import unnamed.Member;
import unnamed.ResultCode;
import unnamed.GsonDeserializer;
import unnamed.GsonSerializer;

public class LoyaltyUpdateDetailsController {

    /**
     * Sent with the update task and checked in onUpdateMember, so update-member notifications from
     * other tasks on the shared bus are skipped.
     */
    private static final int UPDATE_MEMBER_TASK_TAG = 2;

    private final Bus mBus;

    private final ApplicationController mApplicationController;

    private final ServiceTaskManager mServiceTaskManager;

    private LoyaltyEditDetailsFragment mEditDetailsFragment;

    private LoyaltyMemberStorage mMemberStorage;


    private Member mMemberDetails;

    private LoyaltySettings mLoyaltySettings;

    @Inject
    public LoyaltyUpdateDetailsController(final ApplicationController mApplicationController, final ServiceTaskManager taskManager,
                                          final Bus bus, final LoyaltyMemberStorage memberStorage, final LoyaltySettings loyaltySettings) {
        this.mApplicationController = mApplicationController;
        this.mServiceTaskManager = taskManager;
        this.mBus = bus;
        this.mMemberStorage = memberStorage;
        this.mLoyaltySettings = loyaltySettings;
        // Registered on construction so the @Subscribe method below receives
        // UpdateMemberNotification events.
        this.mBus.register(this);
    }

    public void finish() {
        mEditDetailsFragment = null;
        mMemberDetails = null;
    }

    public Member getMemberDetails() {
        return mMemberDetails;
    }

    public void init() {


        //Clone member from db
        mMemberDetails = GsonDeserializer.fromJson(GsonSerializer.toJson(mMemberStorage.getLoyaltyMember()), Member.class);
    }

    @Subscribe
    public void onUpdateMember(final UpdateMemberNotification data) {
        if (data.getTag() != UPDATE_MEMBER_TASK_TAG) {
            return;
        }
        // After finish, or before init and setFragment, there is nothing to update, so the
        // notification is dropped.
        if (mEditDetailsFragment == null || mMemberDetails == null) {
            return;
        }
        final TaskSuccessState state = data.getState().state;

        switch (state) {
            case Finished:
                //persist new member details
                mMemberStorage.updateLoyaltyMember(mMemberDetails);

                if (mLoyaltySettings.getSignInUsingEmail()) {
                    // When email is the sign-in name, the saved credentials are rewritten with the
                    // possibly changed email and the password already stored.
                    mMemberStorage.storeCredentials(mMemberDetails.Email, mMemberStorage.getStoredPassword());
                }

                //stop progress and go back to the default page
                mEditDetailsFragment.hideProgress(R.string.edit_details);
                mApplicationController.showToast(R.string.details_updated_success);
                mApplicationController.showDefaultPage();
                break;
            case Started:
            case Running:
                // Started and Running both just show the form's progress indicator.
                mEditDetailsFragment.showProgress(0);
                break;
            case FailedBadData:
                mEditDetailsFragment.hideProgress(R.string.edit_details);
                List<ServiceOperation.OperationResult> results = data.getResults();
                // Only the first result's code picks the message. A taken user name gets its own
                // alert and OK shows none. Any other code, or an empty result list, shows the
                // generic failure alert.
                if (results.size() > 0) {
                    final ResultCode result = results.get(0).getResultCode();
                    switch (result) {
                        //Member already exists with new details
                        case LoyaltyUserNameAlreadyExists:
                            mApplicationController.showCroutonAlert(R.string.user_with_name_already_exists);
                            break;
                        case OK:
                            break;
                        default:
                            mApplicationController.showCroutonAlert(R.string.details_update_fail);
                            break;
                    }
                } else {
                    mApplicationController.showCroutonAlert(R.string.details_update_fail);
                    break;
                }
                break;
            case FailedNetworkError:
                mEditDetailsFragment.hideProgress(R.string.edit_details);
                mApplicationController.showCroutonAlert(R.string.error_msg_network);
                break;
            case FailedServerError:
                mEditDetailsFragment.hideProgress(R.string.edit_details);
                mApplicationController.showCroutonAlert(R.string.details_update_fail);
                break;
        }
    }

    public void setFragment(final LoyaltyEditDetailsFragment fragment) {
        this.mEditDetailsFragment = fragment;
    }

    public void updateMemberDetails() {
        // setFragment and init must run first. An invalid form starts no task, and no message is
        // shown from here.
        if (mEditDetailsFragment.validate()) {
            mEditDetailsFragment.loadMemberDetailsInto(mMemberDetails);
            mServiceTaskManager.updateLoyaltyMember(mMemberDetails, UPDATE_MEMBER_TASK_TAG);
        }
    }

}
