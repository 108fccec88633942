package nz.co.garlerex.android.movie.abc.service.tasks;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.AppSettings;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.AddMemberActivityNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.TaskNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.AddMemberActivityOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation;

import unnamed.ActivityRecord;

/**
 * Service task to add loyalty member activity in Vista.
 */
public class AddMemberActivityTask extends ServiceTask
{
    private List<ServiceOperation> mOperations;
    private List<ActivityRecord> mItems;

    @Inject
    private AppSettings mAppSettings;

    /**
     * Task used to add loyalty member activity.
     *
     * @param application        Class application that may be used for calling application.
     * @param taskCompletionListener Class callback to be used upon task complete done receiving
     *                           notification.
     * @param records            List of records to be added to Vista.
     */
    public AddMemberActivityTask(VistaApplication application,
                                 TaskCompletionListener taskCompletionListener,
                                 List<ActivityRecord> records)
    {
        // Link to parent class.
        super(application, taskCompletionListener);

        // The list is kept by reference, not copied. Changes the caller makes before the operation
        // is built are sent.
        mItems = records;
    }

    @Override
    public void configureNotification(TaskNotification notification,
                                      List<ServiceOperation.OperationResult> results)
    {
        // The cast relies on the notification being of the class returned by
        // getNotificationClass(). Any other type throws ClassCastException.
        AddMemberActivityNotification o = (AddMemberActivityNotification) notification;

        // Add the items to the notification.
        o.setItems(mItems);
    }

    @Override
    public Class<? extends TaskNotification> getNotificationClass()
    {
        return AddMemberActivityNotification.class;
    }

    @Override
    protected List<ServiceOperation> getOperations()
    {
        // Injected fields are filled after the constructor runs, so the operation is built on
        // first call here. The same list is returned on every later call.
        if (mOperations == null)
        {
            // Create the operation to add the member activity in Vista.
            mOperations = new ArrayList<>();
            AddMemberActivityOperation addActivity =
                    new AddMemberActivityOperation(getVistaApplication(),
                                                   getVistaApplication().getVolleyProvider().getRequestQueue(),
                                                   mAppSettings, mItems);
            mOperations.add(addActivity);
        }

        return mOperations;
    }

    @Override
    public String name()
    {
        // Every instance returns this same fixed name.
        return "AddMemberActivityTask";
    }
}
