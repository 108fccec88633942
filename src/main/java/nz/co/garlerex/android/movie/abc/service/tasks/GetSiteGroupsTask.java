/*
 * Runs one GetSiteGroupsOperation driven by a caller-supplied filter and reports through
 * GetSiteGroupsNotification. The constructor keeps a reference to the FilterData object, not a
 * copy. The operation receives that same object when the list is first built, so any changes made
 * to it before then are seen by the operation.
 */
package nz.co.garlerex.android.movie.abc.service.tasks;

import java.util.ArrayList;
import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.data.FilterData;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetSiteGroupsNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.TaskNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.GetSiteGroupsOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation;

public class GetSiteGroupsTask extends ServiceTask
{
    //site groups filter
    private FilterData mFilterData;

    private List<ServiceOperation> mOperations;

    public GetSiteGroupsTask(final VistaApplication application, final TaskCompletionListener taskCompletionListener,
                             final FilterData filterData) {
        super(application, taskCompletionListener);

        mFilterData = filterData;
    }

    @Override
    public Class<? extends TaskNotification> getNotificationClass()
    {
        return GetSiteGroupsNotification.class;
    }

    @Override
    protected List<ServiceOperation> getOperations() {
        // Built once and cached; every later call returns the same list and operation.
        if (mOperations == null) {
            mOperations = new ArrayList<ServiceOperation>();

            VistaApplication application = getVistaApplication();

            mOperations.add(new GetSiteGroupsOperation(application, mFilterData));
        }

        return mOperations;
    }

    @Override
    public String name()
    {
        return "GetSiteGroups";
    }
}
