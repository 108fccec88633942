/*
 * Creates a loyalty member account and then validates it with the member's own user name, email
 * and password, using two operations in a lazily built list. The member and user session id are
 * fixed at construction. Unlike CreateAnonymousMemberTask, no anonymity check is made. The
 * injected request queue, storage and settings objects are read only when operations are first
 * requested, and the list is reused afterwards.
 */
package nz.co.garlerex.android.movie.abc.service.tasks;

import com.android.volley.RequestQueue;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.LoyaltySettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.UserSettings;
import nz.co.garlerex.android.movie.abc.db.loyalty.LoyaltyMemberStorage;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.CreateMemberNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.TaskNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.CreateMemberOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ValidateLoyaltyMemberOperation;

import unnamed.Member;

/**
 * Creates a loyalty member and then validates it with its credentials.
 */
public class CreateMemberTask extends ServiceTask {
    @Inject
    private RequestQueue mRequestQueue;

    @Inject
    private LoyaltyMemberStorage mMemberStorage;

    @Inject
    private LoyaltySettings mLoyaltySettings;

    @Inject
    private ConnectivitySettings mConnectivitySettings;

    @Inject
    private UserSettings mUserSettings;

    private String mUserSessionId;

    private List<ServiceOperation> mOperations;
    /**
     * This is the member to create. Its credential fields are read when operations are built, not
     * at construction, so a null member fails then.
     */
    private Member mLoyaltyMember;

    public CreateMemberTask(VistaApplication application, TaskCompletionListener taskCompletionListener,
                            Member loyaltyMember, String userSessionId) {
        super(application, taskCompletionListener);

        mUserSessionId = userSessionId;
        mLoyaltyMember = loyaltyMember;
    }

    @Override
    public Class<? extends TaskNotification> getNotificationClass() {
        return CreateMemberNotification.class;
    }

    @Override
    protected List<ServiceOperation> getOperations() {
        if (mOperations == null) {
            // Create the operations to create and validate the member.
            mOperations = new ArrayList<>();

            // The create operation is added first, and the validation operation follows it in the
            // list.
            CreateMemberOperation createMemberOperation = new CreateMemberOperation(
                    getVistaApplication(),
                    mRequestQueue, mConnectivitySettings, mLoyaltyMember,
                    mUserSessionId);

            mOperations.add(createMemberOperation);

            // The credentials are copied from the same member object passed to the create step, so
            // validation uses exactly what was submitted for creation.
            String userName = mLoyaltyMember.UserName;
            String email = mLoyaltyMember.Email;
            String password = mLoyaltyMember.Password;

            // The member id argument is null and the final flag is false. This is the reverse of
            // GetAnonymousMemberMessagesTask, which passes null credentials together with a member
            // id and true.
            ValidateLoyaltyMemberOperation validateLoyaltyMemberOperation = new ValidateLoyaltyMemberOperation(
                    getVistaApplication(), mRequestQueue,
                    mMemberStorage, mConnectivitySettings, mLoyaltySettings, mUserSettings,
                    mUserSessionId, userName, email, password, null, false);

            mOperations.add(validateLoyaltyMemberOperation);
        }

        return mOperations;
    }

    @Override
    public String name() {
        // The name is a fixed string shared by every instance, whichever member is being created.
        return "CreateMemberTask";
    }
}
