/*
 * Defines a service task that checks a prospective member's details with one
 * VerifyNewMembershipDetailsOperation and reports through a
 * VerifyNewMembershipDetailsNotification. The constructor keeps the member. The injected request
 * queue and connectivity settings are passed to the operation when the list is first built, so
 * injection must have happened before getOperations runs.
 */
package nz.co.garlerex.android.movie.abc.service.tasks;

import com.android.volley.RequestQueue;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;
import nz.co.garlerex.android.movie.abc.service.tasks.ServiceTask.TaskCompletionListener;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.TaskNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.VerifyNewMembershipDetailsNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.VerifyNewMembershipDetailsOperation;

import unnamed.Member;

/**
 * Represents a task for verifying the details about a new Membership.
 */
public class VerifyNewMembershipDetailsTask extends ServiceTask {
    @Inject
    private RequestQueue mRequestQueue;
    @Inject
    private ConnectivitySettings mConnectivitySettings;
    /**
     * Stays null until getOperations is first called, then caches the one-element list.
     */
    private List<ServiceOperation> mOperations;
    private Member mMember;

    public VerifyNewMembershipDetailsTask(VistaApplication application,
                            TaskCompletionListener callback, Member member) {
        super(application, callback);

        mMember = member;
    }

    @Override
    public Class<? extends TaskNotification> getNotificationClass() {
        return VerifyNewMembershipDetailsNotification.class;
    }

    @Override
    protected List<ServiceOperation> getOperations() {
        // Built only once; repeated calls return the same list object and operation.
        if (mOperations == null) {
            mOperations = new ArrayList<>();

            // The member reference is passed as-is, so the operation sees the object the caller
            // supplied to the constructor.
            mOperations.add(new VerifyNewMembershipDetailsOperation(
                    getVistaApplication(), mRequestQueue, mConnectivitySettings, mMember
            ));
        }

        return mOperations;
    }

    @Override
    public String name() {
        // A fixed name, the same for every instance whatever member is supplied.
        return "VerifyNewMembershipDetailsTask";
    }
}
