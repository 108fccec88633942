package nz.co.garlerex.android.movie.abc.service.tasks;

import java.util.ArrayList;
import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.VistaSettings;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetAttributesNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.GetAttributesOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation;

/**
 * Service task to call get an attribute list from Vista.
 */
public class GetAttributesTask extends ServiceTask {
    private List<ServiceOperation> mOperations;

    /**
     * Creates a task for getting the attribute list.
     *
     * @param application        Class application that may be used for calling application.
     * @param taskCompletionListener Class callback to be used upon task complete done receiving
     *                           notification.
     */
    public GetAttributesTask(VistaApplication application, TaskCompletionListener taskCompletionListener) {
        // Link to parent class.
        super(application, taskCompletionListener);
    }

    @Override
    public Class<GetAttributesNotification> getNotificationClass() {
        return GetAttributesNotification.class;
    }

    @Override
    protected List<ServiceOperation> getOperations() {
        if (mOperations == null) {
            // Create the operations to get the attributes.
            mOperations = new ArrayList<>();
            // The client class is read from the VistaSettings singleton when the operation is
            // first built, not at construction. The list is cached, so later changes to it are not
            // seen by this instance.
            GetAttributesOperation getOrderStateOperation = new GetAttributesOperation(
                    getVistaApplication(), VistaSettings.INSTANCE.getClientClass());
            mOperations.add(getOrderStateOperation);
        }

        return mOperations;
    }

    @Override
    public String name() {
        // The name differs from the class name.
        return "GetAttributes";
    }
}
