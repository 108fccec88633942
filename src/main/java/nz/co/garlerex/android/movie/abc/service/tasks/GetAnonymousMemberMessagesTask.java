/*
 * Validates an anonymous loyalty member identified by member id and then fetches that member's
 * messages, using two operations in a lazily built list that share one user session id. Both ids
 * come from the constructor. The request queue, member storage and settings arrive by field
 * injection and are read only when operations are first requested.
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
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetAnonymousMemberMessagesNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.TaskNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.GetMemberMessagesOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ValidateLoyaltyMemberOperation;

/**
 * Validates an anonymous loyalty member by id and then gets its messages.
 */
public class GetAnonymousMemberMessagesTask extends ServiceTask {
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

    private String mUserSessionId;

    private List<ServiceOperation> mOperations;
    /**
     * This member id is used instead of credentials during validation, and it is stored without a
     * null check.
     */
    private String mMemberId;

    public GetAnonymousMemberMessagesTask(VistaApplication application, TaskCompletionListener taskCompletionListener,
                                   String userSessionId, String memberId) {
        super(application, taskCompletionListener);
        mUserSessionId = userSessionId;
        mMemberId = memberId;
    }

    @Override
    public Class<? extends TaskNotification> getNotificationClass() {
        return GetAnonymousMemberMessagesNotification.class;
    }

    @Override
    protected List<ServiceOperation> getOperations() {
        // On the first call both operations are created, and later calls return the same cached
        // list.
        if (mOperations == null) {
            // Create the operations to validate the member and get its messages.
            mOperations = new ArrayList<>();

            // The user name, email and password are all null, and the member id is given with a
            // true flag. This is the reverse of CreateMemberTask, which validates with
            // credentials, a null id and false.
            ValidateLoyaltyMemberOperation validateLoyaltyMemberOperation = new ValidateLoyaltyMemberOperation(getVistaApplication(),
                    mRequestQueue, mMemberStorage,
                    mConnectivitySettings, mLoyaltySettings, mUserSettings,
                    mUserSessionId, null, null, null, mMemberId, true);

            mOperations.add(validateLoyaltyMemberOperation);

            // The messages operation is added after validation and shares the member storage and
            // session id with it. Its trailing true is passed as is.
            GetMemberMessagesOperation getMemberMessagesOperation = new GetMemberMessagesOperation(getVistaApplication(),
                    mRequestQueue, mMemberStorage,
                    mConnectivitySettings, mUserSessionId, true);

            mOperations.add(getMemberMessagesOperation);
        }

        return mOperations;
    }

    @Override
    public String name() {
        // The name is a fixed string, with no member or session part.
        return "GetAnonymousMemberMessagesTask";
    }
}
