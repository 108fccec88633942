/*
 * Builds a task that records the chosen seats for an order, then fetches the cinema's concession
 * tabs and caches them in the data provider once the task completes. The constructor captures the
 * order state, the cinema id and a name string derived from the selected tickets. getOperations
 * lazily assembles the two operations, with seat setting first. handleTaskCompleted pulls a
 * ConcessionTabList out of the combined results. For the same order, the name returned equals the
 * one SetSeatsForOrderTask builds.
 */
package nz.co.garlerex.android.movie.abc.service.tasks;

import com.android.volley.RequestQueue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.DataProvider;
import nz.co.garlerex.android.movie.abc.dataprovider.UserSessionProvider;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;
import nz.co.garlerex.android.movie.abc.models.TicketTracker;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.SetSeatsForOrderNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.TaskNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.GetConcessionsOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.SetSeatsForOrderOperation;

import unnamed.ConcessionTabList;

public class SetSeatsAndGetConcessionsForOrderTask extends ServiceTask
{

	private VistaApplication mVistaApplication;
	private List<nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation> mOperations;
	private OrderState mOrderState;
	private String mCinemaId;
	private DataProvider mDataProvider;
	private RequestQueue mRequestQueue;
	private ConnectivitySettings mConnectivitySettings;
	private UserSessionProvider mUserSessionProvider;
	private String mName;

	public SetSeatsAndGetConcessionsForOrderTask(VistaApplication vistaApplication, 
			TaskCompletionListener taskCompletionListener, RequestQueue requestQueue, 
			ConnectivitySettings connectivitySettings, UserSessionProvider userSessionProvider,
			DataProvider dataProvider, OrderState orderState)
	{
		super(vistaApplication, taskCompletionListener);
		this.mVistaApplication = vistaApplication;
		this.mRequestQueue = requestQueue;
		this.mConnectivitySettings = connectivitySettings;
		this.mOrderState = orderState;
		// The cinema id is read once here, so both the concessions request and the cache key use
		// the cinema the order had at construction.
		mCinemaId = mOrderState.getCinemaId().getValue();
		this.mUserSessionProvider = userSessionProvider;
		this.mDataProvider = dataProvider;
		
		StringBuilder stringBuilder = new StringBuilder();
		// The name is the session id, then key_count_ for each selected ticket in the map's
		// iteration order. For example, session S1 with tickets A=2 and B=1 gives S1_A_2_B_1_.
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
		// The list is built on the first call and reused afterwards, so repeated calls return the
		// same operation instances, seat setting then concessions.
		if (mOperations == null)
		{
			mOperations = new ArrayList<ServiceOperation>();
			mOperations.add(new SetSeatsForOrderOperation(getVistaApplication(), mOrderState));
			mOperations.add(new GetConcessionsOperation(mVistaApplication, mRequestQueue, mConnectivitySettings, mCinemaId, mUserSessionProvider));
		}
		return mOperations;
	}
	
	@Override
	protected void handleTaskCompleted (OperationResults operationResults){
		
		ConcessionTabList concessionTabList = (ConcessionTabList)operationResults.getData(ConcessionTabList.class);
		// Tabs are stored only when the results contain a ConcessionTabList. The array is copied
		// into a new resizable ArrayList and filed under the captured cinema id.
		if (concessionTabList!=null) {
			mDataProvider.getConcessionData().setConcessionTabsForCinema(mCinemaId, new ArrayList<>(Arrays.asList(concessionTabList.ConcessionTabs)));
		}
		else{
			name();
		}
		
	}
	
	
	@Override
	public String name(){
		return "SetSeatsForOrder_" + mName;
	}


}
