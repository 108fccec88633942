/*
 * Wraps a single GetSettingsOperation as a service task that reports through
 * GetSettingsNotification under the fixed name "GetSettings". The one-element operation list is
 * built on the first getOperations call and reused afterwards.
 */
package nz.co.garlerex.android.movie.abc.service.tasks;

import java.util.ArrayList;
import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetSettingsNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.TaskNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.GetSettingsOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation;

public class GetSettingsTask extends ServiceTask {
    private List<ServiceOperation> mOperations;

    public GetSettingsTask(final VistaApplication application, final TaskCompletionListener taskCompletionListener) {
        super(application, taskCompletionListener);
    }

    @Override
    public Class<? extends TaskNotification> getNotificationClass() {
        return GetSettingsNotification.class;
    }

    @Override
    protected List<ServiceOperation> getOperations() {
        // Built once and cached, so repeated calls return the same list holding the same operation
        // instance.
        if (mOperations == null) {
            mOperations = new ArrayList<ServiceOperation>();

            VistaApplication application = getVistaApplication();
            mOperations.add(new GetSettingsOperation(application));
        }

        return mOperations;
    }

    @Override
    public String name() {
        // The name is constant, so every instance of this task reports the same name.
        return "GetSettings";
    }
}
