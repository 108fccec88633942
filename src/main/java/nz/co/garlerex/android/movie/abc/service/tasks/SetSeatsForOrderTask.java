/*
 * Builds a task whose single operation records the chosen seats for an order, reporting through
 * SetSeatsForOrderNotification. Its name is fixed at construction from the session id and the
 * selected ticket counts. Two tasks for the same session and ticket selection therefore share a
 * name.
 */
package nz.co.garlerex.android.movie.abc.service.tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.models.TicketTracker;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.SetSeatsForOrderNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.TaskNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.SetSeatsForOrderOperation;

public class SetSeatsForOrderTask extends ServiceTask
{
	private List<nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation> mOperations;
	private final OrderState mOrderState;

	private String mName;

	public SetSeatsForOrderTask(VistaApplication vistaApplication, TaskCompletionListener taskCompletionListener, 
			OrderState orderState)
	{
		super (vistaApplication, taskCompletionListener);
		mOrderState = orderState;
		
		StringBuilder stringBuilder = new StringBuilder();
		// Same format as the combined seats-and-concessions task: session id, then key_count_ per
		// ticket. For example, S1 with A=2 gives SetSeatsForOrder_S1_A_2_.
		stringBuilder.append(mOrderState.getIndexingSessionId()).append("_");
		for (Map.Entry<String, TicketTracker> entry : orderState.getSelectedTickets().getValue().getSelectedTickets().entrySet())
		{
			stringBuilder.append(entry.getKey()).append("_")
						 .append(entry.getValue().getTicketCount()).append("_");
		}
		mName = stringBuilder.toString();
	}
	
	@Override
	public Class<? extends TaskNotification> getNotificationClass()
	{
		return SetSeatsForOrderNotification.class;
	}

	@Override
	protected List<ServiceOperation> getOperations()
	{
		// Created on the first call; later calls return the same one-element list.
		if (mOperations == null)
		{
			mOperations = new ArrayList<ServiceOperation>();
			mOperations.add(new SetSeatsForOrderOperation(getVistaApplication(), mOrderState));
		}
		return mOperations;
	}
	
	@Override
	public String name(){
		return "SetSeatsForOrder_" + mName;
	}
}
