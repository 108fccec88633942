/*
 * Builds the work list for fetching seats for one session: existing orders are cancelled, tickets
 * are added and discounts applied, and the seat layout for the session is retrieved only when the
 * user picks seats. The constructor stores the session id and the two seat flags. The
 * Guice-injected request queue, settings, order state and user session provider are passed into
 * the operations that talk to the server. The operations are created on the first getOperations
 * call and cached in mOperations, so the flags and injected values are read at that moment.
 */
package nz.co.garlerex.android.movie.abc.service.tasks;

import com.android.volley.RequestQueue;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.UserSessionProvider;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetSeatsForSessionTaskNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.TaskNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.AddTicketsOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ApplyDiscountsOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.CancelOrdersOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.RetrieveSeatsOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation;

public class GetSeatsForSessionTask extends ServiceTask
{
    // Session Id to request seats for.
    private String mSessionId;
    /**
     * True when the user picks seats by hand. It is passed to AddTicketsOperation and also decides
     * whether RetrieveSeatsOperation is appended to the list.
     */
    private boolean mUserChoosesSeats;
    private boolean mSkipAutoAllocation;

    @Inject
    private RequestQueue mRequestQueue;

    @Inject
    private ConnectivitySettings mConnectivitySettings;

    @Inject
    private OrderState mOrderState;

    @Inject
    private UserSessionProvider mUserSessionProvider;

    private List<ServiceOperation> mOperations;

    public GetSeatsForSessionTask(final VistaApplication application, final TaskCompletionListener taskCompletionListener, final String sessionId, boolean userChoosesSeats, boolean skipAutoAllocation)
    {
        super(application, taskCompletionListener);
        mSessionId = sessionId;
        mUserChoosesSeats = userChoosesSeats;
        mSkipAutoAllocation = skipAutoAllocation;
    }

    @Override
    public Class<? extends TaskNotification> getNotificationClass()
    {
        return GetSeatsForSessionTaskNotification.class;
    }

    @Override
    protected List<ServiceOperation> getOperations() {
        // Lazy one-time build: later calls return the same list object with the same operation
        // instances, and the flags are not read again.
        if (mOperations == null) {
            mOperations = new ArrayList<ServiceOperation>();

            VistaApplication application = getVistaApplication();

            mOperations.add(new CancelOrdersOperation(application));
            mOperations.add(new AddTicketsOperation(application, mRequestQueue, mConnectivitySettings, mOrderState, mUserChoosesSeats, mSkipAutoAllocation));
            mOperations.add(new ApplyDiscountsOperation(application, mRequestQueue, mConnectivitySettings, mOrderState, mUserSessionProvider));

            // With userChoosesSeats false the list holds three operations; with true it holds
            // four, with the seat retrieval last.
            if (mUserChoosesSeats) {
                mOperations.add(new RetrieveSeatsOperation(application, mSessionId));
            }
        }

        return mOperations;
    }

    @Override
    public String name()
    {
        // The name embeds the session id, e.g. session "42" gives "GetSeatsForSession_42"; a null
        // id gives "GetSeatsForSession_null" through string concatenation.
        return "GetSeatsForSession_" + mSessionId;
    }
}
