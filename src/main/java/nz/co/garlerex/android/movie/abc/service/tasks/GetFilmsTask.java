/*
 * Loads films by queuing three operations in a fixed order: the general film fetch, then
 * now-showing, then coming-soon. The last two share the application's request queue and
 * VistaSettings.INSTANCE, and are scoped by the user session id, member id and selected cinema
 * ids. The list is built once on the first getOperations call. GetFilmsNotification is the
 * notification type.
 */
package nz.co.garlerex.android.movie.abc.service.tasks;

import java.util.ArrayList;
import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.data.FilterData;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.VistaSettings;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetFilmsNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.GetComingSoonFilmsOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.GetFilmsOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.GetNowShowingFilmsOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation;

public class GetFilmsTask extends ServiceTask {

    private List<ServiceOperation> mOperations;
    /**
     * Source of the cinema ids that filter the now-showing and coming-soon requests.
     */
    private FilterData mFilterData;
    /**
     * This id and mMemberId are passed unchanged to both listing operations. Any null here reaches
     * them as null.
     */
    private String mUserSessionId;
    private String mMemberId;

    public GetFilmsTask(VistaApplication application, TaskCompletionListener completionListener, FilterData filterData, String userSessionId, String memberId) {
        super(application, completionListener);

        mFilterData = filterData;
        mUserSessionId = userSessionId;
        mMemberId = memberId;
    }

    @Override
    public Class<GetFilmsNotification> getNotificationClass() {
        return GetFilmsNotification.class;
    }

    @Override
    protected List<ServiceOperation> getOperations() {
        // The selected cinema ids are read from the filter only when the list is first built, not
        // on later calls.
        if (mOperations == null) {
            mOperations = new ArrayList<>();

            // The order in which operations are added here is the order of the returned list.
            mOperations.add(new GetFilmsOperation(getVistaApplication()));
            mOperations.add(new GetNowShowingFilmsOperation(getVistaApplication(),
                    getVistaApplication().getVolleyProvider().getRequestQueue(), VistaSettings.INSTANCE, mUserSessionId, mMemberId, mFilterData.getSelectedCinemaIds()));
            mOperations.add(new GetComingSoonFilmsOperation(getVistaApplication(),
                    getVistaApplication().getVolleyProvider().getRequestQueue(), VistaSettings.INSTANCE, mUserSessionId, mMemberId, mFilterData.getSelectedCinemaIds()));
        }
        return mOperations;
    }

    @Override
    public String name() {
        return "GetFilms";
    }
}
