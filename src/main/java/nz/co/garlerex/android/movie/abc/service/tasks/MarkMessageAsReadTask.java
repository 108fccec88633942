/*
 * Marks one loyalty message as read by running a single MarkMessageAsReadOperation. It has no
 * injected fields and fetches its dependencies when the list is first built. The user session id
 * comes from the OrderState singleton, and LoyaltyMemberStorage comes from the global injector.
 * The message given to the constructor is passed to the operation, and its MessageId forms the
 * task name.
 */
package nz.co.garlerex.android.movie.abc.service.tasks;

import java.util.ArrayList;
import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.db.loyalty.LoyaltyMemberStorage;
import nz.co.garlerex.android.movie.abc.dependencyinjection.Injection;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.MarkMessageAsReadNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.TaskNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.MarkMessageAsReadOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation;

import unnamed.MessageDetail;

public class MarkMessageAsReadTask extends ServiceTask
{
    private MessageDetail mLoyaltyMessage;

    private List<ServiceOperation> mOperations;

    public MarkMessageAsReadTask(final VistaApplication application, final TaskCompletionListener taskCompletionListener, final MessageDetail loyaltyMessage)
    {
        super(application, taskCompletionListener);

        mLoyaltyMessage = loyaltyMessage;
    }

    @Override
    public Class<? extends TaskNotification> getNotificationClass()
    {
        return MarkMessageAsReadNotification.class;
    }

    @Override
    protected List<ServiceOperation> getOperations()
    {
        if (mOperations == null)
        {
            mOperations = new ArrayList<>();;

            VistaApplication app = getVistaApplication();
            // Read when the list is built, not at construction, so the session id is whatever the
            // order state holds when getOperations first runs.
            String userSessionId = OrderState.INSTANCE.getUserSessionId(app);
            mOperations.add(new MarkMessageAsReadOperation(app, userSessionId, Injection.getInjector().getInstance(LoyaltyMemberStorage.class), mLoyaltyMessage));
        }

        return mOperations;

    }

    @Override
    public String name()
    {
        // Requires a non-null message; e.g. a MessageId of "7" gives "MarkMessageAsRead_7".
        return "MarkMessageAsRead_" + mLoyaltyMessage.MessageId;
    }
}
