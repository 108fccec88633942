/*
 * Removes the voucher from one order ticket by building a single RemoveVoucherOperation. When the
 * list is first requested, the indexing session id and the user session id are read from the
 * OrderState singleton. They are passed to the operation together with the ticket, and the list is
 * then cached.
 */
package nz.co.garlerex.android.movie.abc.service.tasks;

import java.util.ArrayList;
import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.RemoveVoucherNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.TaskNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.RemoveVoucherOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation;

import unnamed.OrderTicket;

public class RemoveVoucherTask extends ServiceTask
{
    private OrderTicket ticket;

    private List<ServiceOperation> mOperations;

    public RemoveVoucherTask(final VistaApplication application, final TaskCompletionListener taskCompletionListener, final OrderTicket ticket)
    {
        super(application, taskCompletionListener);

        this.ticket = ticket;
    }

    @Override
    public Class<? extends TaskNotification> getNotificationClass()
    {
        return RemoveVoucherNotification.class;
    }

    @Override
    protected List<ServiceOperation> getOperations()
    {
        if (mOperations == null)
        {
            mOperations = new ArrayList<ServiceOperation>();

            // Both ids are captured once here; if the order state changes later, the cached
            // operation keeps the earlier values.
            final String indexingSessionId = OrderState.INSTANCE.getIndexingSessionId().getValue();
            String userSessionId = OrderState.INSTANCE.getUserSessionId(getVistaApplication());

            mOperations.add(new RemoveVoucherOperation(getVistaApplication(), ticket, indexingSessionId, userSessionId));
        }

        return mOperations;
    }

    @Override
    public String name()
    {
        // Needs a non-null ticket; its Id forms the name, e.g. Id 5 gives "RemoveVoucher_5".
        return "RemoveVoucher_" + ticket.Id;
    }
}
