/*
 * Registers an anonymous loyalty member and then fetches it back, using two operations in a lazily
 * built list. A CreateMemberOperation comes first, followed by a GetMemberOperation, and both are
 * tied to the same user session id. The constructor rejects any member whose IsAnonymous flag is
 * false, so only anonymous members reach the create step. The injected queue, storage and
 * connectivity settings are used only when the list is first built.
 */
package nz.co.garlerex.android.movie.abc.service.tasks;

import com.android.volley.RequestQueue;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;
import nz.co.garlerex.android.movie.abc.db.loyalty.LoyaltyMemberStorage;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.CreateAnonymousMemberNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.TaskNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.CreateMemberOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.GetMemberOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation;

import unnamed.Member;

/**
 * Creates an anonymous loyalty member and then loads it.
 */
public class CreateAnonymousMemberTask extends ServiceTask {
    @Inject
    private RequestQueue mRequestQueue;

    @Inject
    private LoyaltyMemberStorage mMemberStorage;

    @Inject
    private ConnectivitySettings mConnectivitySettings;

    private String mUserSessionId;

    private List<ServiceOperation> mOperations;
    private Member mAnonymousMember;

    public CreateAnonymousMemberTask(VistaApplication application, TaskCompletionListener taskCompletionListener,
                                     Member anonymousMember, String userSessionId) {
        super(application, taskCompletionListener);

        // This check runs before any field is stored. A null member throws NullPointerException on
        // this field read, and a non-anonymous one throws IllegalArgumentException, so no usable
        // task results either way.
        if (!anonymousMember.IsAnonymous) {
            throw new IllegalArgumentException("Loyalty member must be anonymous");
        }

        mUserSessionId = userSessionId;
        mAnonymousMember = anonymousMember;
    }

    @Override
    public Class<? extends TaskNotification> getNotificationClass() {
        return CreateAnonymousMemberNotification.class;
    }

    @Override
    protected List<ServiceOperation> getOperations() {
        if (mOperations == null) {
            // Create the operations to create and load the member.
            mOperations = new ArrayList<>();

            // The create operation is added first, ahead of the fetch, matching the order in which
            // the member is created and then loaded.
            CreateMemberOperation createMemberOperation = new CreateMemberOperation(
                    getVistaApplication(),
                    mRequestQueue, mConnectivitySettings, mAnonymousMember,
                    mUserSessionId);

            mOperations.add(createMemberOperation);

            // Only this second operation receives member storage, and it uses the same session id
            // as the create step. The trailing true is passed as is.
            GetMemberOperation getMemberOperation = new GetMemberOperation(
                    getVistaApplication(), mRequestQueue,
                    mMemberStorage, mConnectivitySettings, mUserSessionId, true);

            mOperations.add(getMemberOperation);
        }

        return mOperations;
    }

    @Override
    public String name() {
        // The name is a fixed string, with no session or member part.
        return "CreateAnonymousMemberTask";
    }
}
