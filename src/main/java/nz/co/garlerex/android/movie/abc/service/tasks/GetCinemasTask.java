/*
 * Loads cinemas by running one GetCinemasOperation. The operation is built lazily and cached in
 * mOperations. GetCinemasNotification is the notification type, and the task's name is the fixed
 * string GetCinemas.
 */
package nz.co.garlerex.android.movie.abc.service.tasks;

import java.util.ArrayList;
import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetCinemasNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.GetCinemasOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation;

public class GetCinemasTask extends ServiceTask {

    /**
     * Null until the first getOperations call fills it.
     */
    private List<ServiceOperation> mOperations;

    public GetCinemasTask(VistaApplication application, TaskCompletionListener completionListener) {
        super(application, completionListener);
    }

    @Override
    public Class<GetCinemasNotification> getNotificationClass() {
        return GetCinemasNotification.class;
    }

    @Override
    protected List<ServiceOperation> getOperations() {
        // The null check lets repeated calls share one operation list and one operation object.
        if (mOperations == null) {
            mOperations = new ArrayList<>();
                mOperations.add(new GetCinemasOperation(getVistaApplication()));
        }

        return mOperations;
    }

    @Override
    public String name() {
        return "GetCinemas";
    }
}
