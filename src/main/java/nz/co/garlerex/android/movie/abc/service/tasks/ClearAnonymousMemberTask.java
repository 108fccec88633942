/*
 * Builds the single operation that clears the anonymous loyalty member for one user session, and
 * reports completion through a ClearAnonymousMemberNotification. The session id is fixed at
 * construction. The collaborators arrive by field injection and are read only when the operation
 * list is first requested. The list is built lazily once, and the same instance is returned on
 * later calls.
 */
package nz.co.garlerex.android.movie.abc.service.tasks;

import com.android.volley.RequestQueue;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.LoyaltySettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.UserSettings;
import nz.co.garlerex.android.movie.abc.db.loyalty.LoyaltyMemberStorage;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.ClearAnonymousMemberNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.TaskNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ClearAnonymousMemberOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation;

/**
 * Clears the anonymous loyalty member for a user session.
 */
public class ClearAnonymousMemberTask extends ServiceTask {
    @Inject
    private RequestQueue mRequestQueue;

    @Inject
    private LoyaltyMemberStorage mMemberStorage;

    @Inject
    private OrderState mOrderState;

    @Inject
    private ConnectivitySettings mConnectivitySettings;

    @Inject
    private LoyaltySettings mLoyaltySettings;

    @Inject
    private UserSettings mUserSettings;

    /**
     * The caller supplies this session id, and it is passed unchanged to the clear operation
     * without a null check here.
     */
    private String mUserSessionId;

    private List<ServiceOperation> mOperations;

    public ClearAnonymousMemberTask(VistaApplication application, TaskCompletionListener taskCompletionListener,
                                    String userSessionId) {
        super(application, taskCompletionListener);
        mUserSessionId = userSessionId;
    }

    @Override
    public Class<? extends TaskNotification> getNotificationClass() {
        return ClearAnonymousMemberNotification.class;
    }

    @Override
    protected List<ServiceOperation> getOperations() {
        // The null check makes the list a one-time build, so repeated calls return the same
        // operation object rather than a new one.
        if (mOperations == null) {
            // Create the operations to clear the member.
            mOperations = new ArrayList<>();

            // Only the request queue, member storage, connectivity settings and session id are
            // handed to the operation.
            ClearAnonymousMemberOperation clearMemberOperation = new ClearAnonymousMemberOperation(getVistaApplication(),
                                                                         mRequestQueue, mMemberStorage,
                                                                         mConnectivitySettings, mUserSessionId);
            mOperations.add(clearMemberOperation);
        }

        return mOperations;
    }

    @Override
    public String name() {
        // The name is fixed, with no session part, unlike CancelOrderTask, which appends its
        // session id.
        return "ClearAnonymousMemberTask";
    }
}
