/*
 * Removes a stored payment card, identified by its access token, through a single
 * RemoveCardOperation, and reports through RemoveCardNotification. The token is stored at
 * construction and passed to the operation when the list is first built and cached. It is also
 * appended to the task name.
 */
package nz.co.garlerex.android.movie.abc.service.tasks;

import java.util.ArrayList;
import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.RemoveCardNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.TaskNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.RemoveCardOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation;

public class RemoveCardTask extends ServiceTask
{
    private String mCardAccessToken;

    private List<ServiceOperation> mOperations;

    public RemoveCardTask(final VistaApplication application, final TaskCompletionListener taskCompletionListener, final String cardAccessToken)
    {
        super(application, taskCompletionListener);

        mCardAccessToken = cardAccessToken;
    }

    @Override
    public Class<? extends TaskNotification> getNotificationClass()
    {
        return RemoveCardNotification.class;
    }

    @Override
    protected List<ServiceOperation> getOperations() {
        if (mOperations == null) {
            mOperations = new ArrayList<ServiceOperation>();

            VistaApplication application = getVistaApplication();

            mOperations.add(new RemoveCardOperation(application, mCardAccessToken));
        }

        return mOperations;
    }

    @Override
    public String name()
    {
        // Each token gives a distinct name, e.g. token "t1" yields "RemoveCard_t1".
        return "RemoveCard_" + mCardAccessToken;
    }
}
