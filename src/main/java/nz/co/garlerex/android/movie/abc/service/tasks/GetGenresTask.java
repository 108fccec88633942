/*
 * Loads genres through one lazily created GetGenresOperation. The operation is cached so later
 * getOperations calls reuse it. GetGenresNotification is the notification type, and the task is
 * named GetGenres.
 */
package nz.co.garlerex.android.movie.abc.service.tasks;

import java.util.ArrayList;
import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetGenresNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.GetGenresOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation;

public class GetGenresTask extends ServiceTask {

    /**
     * Null until the first getOperations call creates the list.
     */
    private List<ServiceOperation> mOperations;

    public GetGenresTask(VistaApplication application, TaskCompletionListener completionListener) {
        super(application, completionListener);
    }

    @Override
    public Class<GetGenresNotification> getNotificationClass() {
        return GetGenresNotification.class;
    }

    @Override
    protected List<ServiceOperation> getOperations() {
        // The null check builds the list only once, so every later call shares a single operation.
        if (mOperations == null) {
            mOperations = new ArrayList<>();

            mOperations.add(new GetGenresOperation(getVistaApplication()));
        }

        return mOperations;
    }

    @Override
    public String name() {
        return "GetGenres";
    }
}
