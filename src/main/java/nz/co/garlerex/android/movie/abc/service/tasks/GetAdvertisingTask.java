package nz.co.garlerex.android.movie.abc.service.tasks;

import java.util.ArrayList;
import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetAdvertisingNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.GetAdvertisingMediaSetsOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.GetAdvertisingProfilesOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation;

/**
 * Retrieves advertising profiles and media sets.
 */
public class GetAdvertisingTask extends ServiceTask {

    private List<ServiceOperation> mOperations;

    /**
     * Creates a Task for asynchronously retrieving advertising data
     *
     * @param application            Class application that may be used for calling application.
     * @param taskCompletionListener Class callback to be used upon task complete done receiving
     *                               notification.
     */
    public GetAdvertisingTask(VistaApplication application, TaskCompletionListener taskCompletionListener) {
        super(application, taskCompletionListener);
    }

    @Override
    public Class<GetAdvertisingNotification> getNotificationClass() {
        return GetAdvertisingNotification.class;
    }

    @Override
    public String name() {
        // The name differs from the class name.
        return "GetAdvertising";
    }

    @Override
    protected List<ServiceOperation> getOperations() {
        // Built once and cached, so repeated calls return the same two operation instances.
        if (mOperations == null) {
            // Create the operations to get data from Vista.
            mOperations = new ArrayList<>();

            // Advertising is constructed from two sets of operations

            // First, get the profiles settings
            GetAdvertisingProfilesOperation getProfilesOperation = new GetAdvertisingProfilesOperation(getVistaApplication());
            // The profiles operation is added before the media sets operation. The list order
            // follows the order of these add calls.
            mOperations.add(getProfilesOperation);

            // Then, get the media sets
            GetAdvertisingMediaSetsOperation getMediaSetsOperation = new GetAdvertisingMediaSetsOperation(getVistaApplication());
            mOperations.add(getMediaSetsOperation);
        }

        return mOperations;
    }
}
