package nz.co.garlerex.android.movie.abc.service.tasks;

import java.util.ArrayList;
import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.CancelOrderTaskNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.TaskNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.CancelOrdersOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation;

/**
 * Task to cancel an order on the server.
 */
public class CancelOrderTask extends ServiceTask
{
    private String mSessionId;

    private List<ServiceOperation> mOperations;

    /**
     * Task to remove any existing orders that have been created with Vista.
     *
     * @param application        Application that may be used for calling application.
     * @param taskCompletionListener Listener to be used upon task complete done receiving
     *                           notification.
     */
    public CancelOrderTask(VistaApplication application, TaskCompletionListener taskCompletionListener, String sessionId)
    {
        // The session id is used only to build name(). It is not passed to the operation.
        super(application, taskCompletionListener);
        mSessionId = sessionId;
    }

    @Override
    public Class<? extends TaskNotification> getNotificationClass()
    {
        return CancelOrderTaskNotification.class;
    }

    @Override
    protected List<ServiceOperation> getOperations()
    {
        if (mOperations == null)
        {
            // Create the operations to cancel orders.
            mOperations = new ArrayList<>();

            mOperations.add(new CancelOrdersOperation(getVistaApplication()));
        }

        return mOperations;
    }

    @Override
    // Make this task unique by adding the sessionId.
    public String name()
    {
        // Example: session id "S1" gives "CancelOrderTask_S1". A null id gives
        // "CancelOrderTask_null".
        return "CancelOrderTask_" + mSessionId;
    }
}
