/*
 * Builds a task that first updates the transaction timeout for the order and then starts a web
 * payment. Both operations share the injected request queue, connectivity settings and payment
 * settings. The injected fields are filled after construction, so they are read only when
 * getOperations first builds the list, which is then cached. Completion is reported through
 * StartWebPaymentNotification.
 */
package nz.co.garlerex.android.movie.abc.service.tasks;

import com.android.volley.RequestQueue;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.PaymentSettings;
import nz.co.garlerex.android.movie.abc.feature.payments.WebPaymentState;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.StartWebPaymentNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.TaskNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.StartWebPaymentOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.payment.UpdateTransactionTimeoutOperation;

public class StartWebPaymentTask extends ServiceTask
{
	private List<nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation> mOperations;
	private OrderState mOrderState;
	
	/**
	 * Field injection runs after the constructor returns, and these fields stay null until then,
	 * so the constructor does not touch them.
	 */
	@Inject
	private RequestQueue mRequestQueue;
	@Inject
	private ConnectivitySettings mConnectivitySettings;
	@Inject
	private PaymentSettings mPaymentSettings;
	@Inject
	private WebPaymentState mWebPaymentState;

	public StartWebPaymentTask(VistaApplication vistaApplication, TaskCompletionListener taskCompletionListener, 
			OrderState orderState)
	{
		super(vistaApplication, taskCompletionListener);
		mOrderState = orderState;
	}

	@Override
	public Class<? extends TaskNotification> getNotificationClass()
	{
		return StartWebPaymentNotification.class;
	}

	@Override
	protected List<ServiceOperation> getOperations()
	{
		if (mOperations == null)
		{
			mOperations = new ArrayList<ServiceOperation>();
			// The timeout update is added before the payment start, so the list order is timeout,
			// then payment.
			mOperations.add(new UpdateTransactionTimeoutOperation(
					getVistaApplication(), mRequestQueue, mConnectivitySettings, mPaymentSettings, mOrderState));
			mOperations.add(new StartWebPaymentOperation(getVistaApplication(), mRequestQueue, mConnectivitySettings, 
					mPaymentSettings, mWebPaymentState, mOrderState));
		}
		return mOperations;
	}
	
	@Override
	public String name(){
		// Unlike the seat tasks, this name is constant and does not vary with the order.
		return "StartWebPaymentTask";
	}

}
