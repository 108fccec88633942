/*
 * Fetches Now Showing and Coming Soon sessions for the cinemas chosen in the caller's filter,
 * using two operations built with the same arguments and reported through one
 * GetSessionsNotification. The user session id and loyalty member id are read from their providers
 * when the list is first built. They therefore reflect the state at that moment, not at
 * construction. The list is built once and then reused.
 */
package nz.co.garlerex.android.movie.abc.service.tasks;

import com.android.volley.RequestQueue;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.appservice.LoyaltyService;
import nz.co.garlerex.android.movie.abc.dataprovider.UserSessionProvider;
import nz.co.garlerex.android.movie.abc.dataprovider.data.FilterData;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetSessionsNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.TaskNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.GetComingSoonSessionsOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.GetNowShowingSessionsOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation;

/**
 * Gets the Now Showing and Coming Soon sessions for the selected cinemas.
 */
public class GetAllSessionsTask extends ServiceTask {
    @Inject
    private RequestQueue mRequestQueue;

    @Inject
    private ConnectivitySettings mConnectivitySettings;

    @Inject
    private UserSessionProvider mUserSessionProvider;

    @Inject
    private LoyaltyService mLoyaltyService;

    private List<ServiceOperation> mOperations;

    /**
     * The filter is kept final, but its selected cinema ids are read only when operations are
     * built, so a null filter fails there rather than in the constructor.
     */
    private final FilterData mFilterData;


    /**
     * Task for obtaining both ComingSoon and Now Showing sessions lists.
     *
     * @param application            Class application that may be used for calling application.
     * @param taskCompletionListener Class callback to be used upon task complete done receiving
     *                               notification.
     */
    public GetAllSessionsTask(VistaApplication application, TaskCompletionListener taskCompletionListener,
                              FilterData filterData) {
        super(application, taskCompletionListener);
        mFilterData = filterData;
    }

    @Override
    public Class<? extends TaskNotification> getNotificationClass() {
        return GetSessionsNotification.class;
    }

    @Override
    protected List<ServiceOperation> getOperations() {
        // On the first call both operations are created, and later calls return the same cached
        // pair.
        if (mOperations == null) {
            // Create the operations to get data from Vista.
            mOperations = new ArrayList<>();

            // The session id, loyalty member id and cinema ids are fetched here and fetched again
            // for the next operation, so the providers and the filter are each queried twice.
            GetNowShowingSessionsOperation getNowShowingOperation = new GetNowShowingSessionsOperation(
                    getVistaApplication(), mRequestQueue,
                    mConnectivitySettings, mUserSessionProvider.getUserSessionId(),
                    mLoyaltyService.getLoyaltyMemberId(), mFilterData.getSelectedCinemaIds());
            // The Now Showing operation is added ahead of Coming Soon in the list.
            mOperations.add(getNowShowingOperation);

            GetComingSoonSessionsOperation getComingSoonOperation = new GetComingSoonSessionsOperation(
                    getVistaApplication(), mRequestQueue,
                    mConnectivitySettings, mUserSessionProvider.getUserSessionId(),
                    mLoyaltyService.getLoyaltyMemberId(), mFilterData.getSelectedCinemaIds());
            // Both operations share the request queue and connectivity settings, and differ only
            // in which session list they fetch.
            mOperations.add(getComingSoonOperation);
        }

        return mOperations;
    }

    @Override
    public String name() {
        // The name "GetSessions" does not follow the class name. It is a fixed string, so every
        // instance reports it.
        return "GetSessions";
    }
}
