/*
 * Drives the change-password flow between the change-password screen and the service task layer.
 * The screen first calls init so the controller takes a working copy of the stored member, then
 * attaches through setFragment, which also registers on the event bus. Next, changePassword
 * validates the form, writes the new password into the copy and asks the task manager to update
 * the member. Progress and results arrive as update-member notifications. These drive the screen's
 * progress display, and on success they store the new credentials and navigate away.
 */
package nz.co.garlerex.android.movie.abc.feature.signup;

import com.google.inject.Inject;

import java.util.List;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.db.loyalty.LoyaltyMemberStorage;
import nz.co.garlerex.android.movie.abc.feature.application.ApplicationController;
import nz.co.garlerex.android.movie.abc.service.tasks.ServiceTaskManager;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.UpdateMemberNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation;

import com.squareup.otto.Bus;
import unnamed.GsonDeserializer;
import unnamed.GsonSerializer;
import unnamed.Member;
import com.squareup.otto.Subscribe;

public class LoyaltyChangePasswordController {
    private final ApplicationController mApplicationController;
    private final ServiceTaskManager mServiceTaskManager;
    private final Bus mBus;
    private final LoyaltyMemberStorage mMemberStorage;
    private LoyaltyChangePasswordFragment mChangePasswordFragment;
    /**
     * Working copy of the stored member, made in init and cleared by finish. Both changePassword
     * and the success branch need it to be set.
     */
    private Member mMemberDetails;

    @Inject
    public LoyaltyChangePasswordController(ApplicationController applicationController,
                                           ServiceTaskManager serviceTaskManager,
                                           Bus bus,
                                           LoyaltyMemberStorage memberStorage) {
        mApplicationController = applicationController;
        mServiceTaskManager = serviceTaskManager;
        mBus = bus;
        mMemberStorage = memberStorage;
    }

    /**
     * Attempt to change the member's password.
     * <p/>
     * The user will be displayed a progress spinner while the change is processed. The result is
     * received through UpdateMemberNotification.
     */
    public void changePassword() {
        // When the form is invalid, nothing is sent and no notification follows.
        if (mChangePasswordFragment.validate()) {
            mChangePasswordFragment.loadMemberDetailsInto(mMemberDetails); // Populate model from view.
            // The screen changes only the copy's password; all other fields come from the member
            // that was stored when init ran.
            mServiceTaskManager.updateLoyaltyMember(mMemberDetails, false);
        }
    }

    public void finish() {
        // Clearing both references makes later notifications fall through the null check in
        // onUpdateMember, and makes the screen's onCreate run init again.
        mChangePasswordFragment = null;
        mMemberDetails = null;
    }

    public Member getMemberDetails() {
        return mMemberDetails;
    }

    public void init() {
        // Serialising and deserialising produces a separate Member object, so the password edit
        // never touches the stored member until the server confirms it.
        mMemberDetails = GsonDeserializer.fromJson(
                GsonSerializer.toJson(mMemberStorage.getLoyaltyMember()),
                Member.class);
    }

    @Subscribe
    public void onUpdateMember(UpdateMemberNotification notification) {
        // Notifications that arrive while no screen is attached are ignored entirely.
        if (mChangePasswordFragment != null) {
            switch (notification.getState().state) {
                case Started:
                case Running:
                    mChangePasswordFragment.showProgress(0);
                    break;

                case Finished:
                    // The new password is saved against the already stored user ID. This must
                    // happen before finish, because finish clears the member copy whose Password
                    // it reads.
                    mMemberStorage.storeCredentials(mMemberStorage.getStoredUserID(), mMemberDetails.Password);
                    mChangePasswordFragment.hideProgress(R.string.change_password);
                    // Success shows a toast and leaves the screen. The failure branches below keep
                    // the user on the form with an alert.
                    mApplicationController.showToast(R.string.change_password_successful);
                    mApplicationController.showDefaultPage();
                    finish();
                    break;

                case FailedServerError:
                    mChangePasswordFragment.hideProgress(R.string.change_password);
                    mApplicationController.showCroutonAlert(R.string.failed_password_change);
                    break;

                case FailedNetworkError:
                    mChangePasswordFragment.hideProgress(R.string.change_password);
                    mApplicationController.showCroutonAlert(R.string.failed_server_communication);
                    break;

                case FailedBadData:
                    mChangePasswordFragment.hideProgress(R.string.change_password);
                    // Only the first operation result is inspected. An OK code shows no alert,
                    // while any other code, or an empty result list, shows the failed-change
                    // alert.
                    List<ServiceOperation.OperationResult> results = notification.getResults();
                    if (results.size() > 0) {
                        switch (results.get(0).getResultCode()) {
                            case OK:
                                break;
                            default:
                                mApplicationController.showCroutonAlert(R.string.failed_password_change);
                        }
                    } else {
                        mApplicationController.showCroutonAlert(R.string.failed_password_change);
                    }
                    break;
            }
        }
    }

    public void setFragment(LoyaltyChangePasswordFragment fragment) {
        // A non-null fragment registers on the bus and null unregisters. The screen pairs these
        // calls on resume and pause, which keeps registration balanced.
        if (fragment != null) {
            mBus.register(this);
        } else {
            // Detaching also re-enables touch on the main activity window, so leaving the screen
            // does not leave input blocked.
            mBus.unregister(this);
            //Ensure button isn't disabled.
            mApplicationController.getMainActivity().setWindowTouchEnabled(true);
        }
        mChangePasswordFragment = fragment;
    }
}
