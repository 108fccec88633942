/*
 * Lists the operations for a service task that updates a loyalty member and then validates it
 * again, and reports completion through an UpdateMemberNotification. The constructor stores the
 * member, session id and preferences flag. The injected request queue and connectivity settings
 * are handed to each operation, so they must be filled in before getOperations is first called.
 * getOperations builds its list once, on the first call, and returns that same list afterwards.
 */
package nz.co.garlerex.android.movie.abc.service.tasks;

import com.android.volley.RequestQueue;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;
import nz.co.garlerex.android.movie.abc.db.loyalty.LoyaltyMemberStorage;
import nz.co.garlerex.android.movie.abc.service.tasks.ServiceTask.TaskCompletionListener;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.TaskNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.UpdateMemberNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.MinimalValidateLoyaltyMemberOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.UpdateMemberOperation;

import unnamed.Member;

/**
 * Represents a task for updating an existing member
 */
public class UpdateMemberTask extends ServiceTask {
    @Inject
    private RequestQueue mRequestQueue;
    @Inject
    private LoyaltyMemberStorage mMemberStorage;
    @Inject
    private ConnectivitySettings mConnectivitySettings;
    private Member mLoyaltyMember;
    /**
     * Null until the first getOperations call, then holds the cached list.
     */
    private List<ServiceOperation> mOperations;
    private String mUserSessionId;
    private boolean mUpdatePreferences;

    public UpdateMemberTask(VistaApplication application,
                            TaskCompletionListener callback,
                            Member member, String userSessionId, boolean updatePreferences) {
        super(application, callback);
        mUserSessionId = userSessionId;
        mLoyaltyMember = member;
        mUpdatePreferences = updatePreferences;
    }

    @Override
    public Class<? extends TaskNotification> getNotificationClass() {
        return UpdateMemberNotification.class;
    }

    @Override
    protected List<ServiceOperation> getOperations() {
        // Only the first call builds the list, so the member id and flag values passed to the
        // operations are those held at that moment.
        if (mOperations == null) {
            mOperations = new ArrayList<>();

            mOperations.add(new UpdateMemberOperation(
                    getVistaApplication(), mRequestQueue, mConnectivitySettings, mLoyaltyMember, mUserSessionId, mUpdatePreferences
            ));

            // Listed after the update operation. It takes the member id from mLoyaltyMember, so a
            // null member makes this dereference throw NullPointerException.
            mOperations.add(new MinimalValidateLoyaltyMemberOperation(
                    getVistaApplication(), mRequestQueue, mConnectivitySettings, mUserSessionId, mLoyaltyMember.MemberId
            ));
        }

        return mOperations;
    }

    @Override
    public String name() {
        return "UpdateMemberTask";
    }
}
