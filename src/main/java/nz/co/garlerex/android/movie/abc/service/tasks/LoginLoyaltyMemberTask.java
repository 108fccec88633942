/*
 * Signs a loyalty member in and, when loyalty is enabled, then loads that member's items and
 * messages. The constructor captures the credentials, the user session id and the loyalty flag.
 * The first getOperations call combines them with the injected queue, storage and settings into a
 * cached list, with validation added first and the two member loads after it. The same
 * LoyaltyMemberStorage and user session id are handed to every operation in the list.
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
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.LoginLoyaltyMemberNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.TaskNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.GetMemberItemsOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.GetMemberMessagesOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ValidateLoyaltyMemberOperation;

public class LoginLoyaltyMemberTask extends ServiceTask
{
    private String mUserSessionId;
    private String mUsername;
    private String mEmail;
    private String mPassword;
    /**
     * Sets the list length: false gives only the validation operation, true gives three
     * operations.
     */
    private boolean mLoyaltyEnabled;

    @Inject
    private OrderState mOrderState;

    @Inject
    private RequestQueue mRequestQueue;

    @Inject
    private ConnectivitySettings mConnectivitySettings;

    @Inject
    private LoyaltyMemberStorage mMemberStorage;

    @Inject
    private LoyaltySettings mLoyaltySettings;

    @Inject
    private UserSettings mUserSettings;

    private List<ServiceOperation> mOperations;

    public LoginLoyaltyMemberTask(final VistaApplication application, final TaskCompletionListener taskCompletionListener, final String userSessionId, final String username, final String email, final String password, final boolean loyaltyEnabled)
    {
        super(application, taskCompletionListener);

        mUserSessionId = userSessionId;
        mUsername = username;
        mEmail = email;
        mPassword = password;
        mLoyaltyEnabled = loyaltyEnabled;
    }

    @Override
    public Class<? extends TaskNotification> getNotificationClass()
    {
        return LoginLoyaltyMemberNotification.class;
    }

    @Override
    protected List<ServiceOperation> getOperations()
    {
        if (mOperations == null)
        {
            mOperations = new ArrayList<>();;

            VistaApplication app = getVistaApplication();
            // Validation is added first in every case. The last two arguments are always null and
            // false for this task, so callers cannot vary them.
            mOperations.add(new ValidateLoyaltyMemberOperation(app, mRequestQueue, mMemberStorage, mConnectivitySettings, mLoyaltySettings, mUserSettings, mUserSessionId, mUsername, mEmail, mPassword, null, false));
            if(mLoyaltyEnabled)
            {
                // Items and messages are requested with the same user session id that validation
                // receives. The messages operation is also given a fixed false flag.
                mOperations.add(new GetMemberItemsOperation(app, mRequestQueue, mMemberStorage, mConnectivitySettings, mUserSessionId));
                mOperations.add(new GetMemberMessagesOperation(app, mRequestQueue, mMemberStorage, mConnectivitySettings, mUserSessionId, false));
            }
        }

        return mOperations;
    }

    @Override
    public String name()
    {
        // The name is fixed and carries neither the username nor the session id, so every login
        // task shares it.
        return "LoginLoyaltyMemberTask";
    }
}
