/*
 * Looks up ticket prices through a single GetTicketPricesOperation. That operation receives the
 * injected connectivity settings, loyalty service, order state, user session provider and ticket
 * data. The session id is kept only to form the task name and is not passed to the operation. The
 * operation list is built on the first getOperations call and cached.
 */
package nz.co.garlerex.android.movie.abc.service.tasks;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.appservice.LoyaltyService;
import nz.co.garlerex.android.movie.abc.dataprovider.UserSessionProvider;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.dataprovider.data.TicketData;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetTicketPricesNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.TaskNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.GetTicketPricesOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation;

public class GetTicketPricesTask extends ServiceTask {
    @Inject
    private LoyaltyService mLoyaltyService;

    /**
     * Used only by name(). The operation itself works from the injected order state and ticket
     * data.
     */
    private String mSessionId;

    @Inject
    private ConnectivitySettings mConnectivitySettings;

    @Inject
    private TicketData mTicketData;
    @Inject
    private OrderState mOrderState;
    @Inject
    private UserSessionProvider mUserSessionProvider;

    private List<ServiceOperation> mOperations;

    public GetTicketPricesTask(VistaApplication application, TaskCompletionListener taskCompletionListener, String sessionId) {
        super(application, taskCompletionListener);

        this.mSessionId = sessionId;
    }

    @Override
    public Class<? extends TaskNotification> getNotificationClass() {
        return GetTicketPricesNotification.class;
    }

    @Override
    protected List<ServiceOperation> getOperations() {
        // Lazy one-time construction. The injected services must be present before this point,
        // since they are passed straight into the operation constructor.
        if (mOperations == null) {
            mOperations = new ArrayList<ServiceOperation>();

            VistaApplication application = getVistaApplication();

            mOperations.add(new GetTicketPricesOperation(application, mConnectivitySettings, mLoyaltyService, mOrderState, mUserSessionProvider, mTicketData));
        }

        return mOperations;
    }

    @Override
    public String name()
    {
        // For example, session "S1" yields "GetTicketPrices_S1".
        return "GetTicketPrices_" + mSessionId;
    }
}
