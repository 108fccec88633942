/*
 * Fetches the balance of one gift card. A single GetGiftCardBalanceOperation is built lazily from
 * the card number passed to the constructor and from the injected request queue and connectivity
 * settings. GetGiftCardBalanceNotification is the notification type. Unlike its siblings, the name
 * ends in Task.
 */
package nz.co.garlerex.android.movie.abc.service.tasks;

import com.android.volley.RequestQueue;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetGiftCardBalanceNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.TaskNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.GetGiftCardBalanceOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation;

public class GetGiftCardBalanceTask extends ServiceTask {

    /**
     * Field-injected, so it stays null unless the instance goes through injection before
     * getOperations runs.
     */
    @Inject
    private ConnectivitySettings mConnectivitySettings;

    /**
     * The same injection rule applies: the operation gets whatever this holds when the list is
     * first built.
     */
    @Inject
    private RequestQueue mRequestQueue;

    private List<ServiceOperation> mOperations;
    /**
     * The card to query. It is passed unchanged to the operation.
     */
    private String mCardNumber;

    public GetGiftCardBalanceTask(VistaApplication vistaApplication, TaskCompletionListener completionListener, String cardNumber) {
        super(vistaApplication, completionListener);
        mCardNumber = cardNumber;
    }

    @Override
    public Class<? extends TaskNotification> getNotificationClass() {
        return GetGiftCardBalanceNotification.class;
    }

    @Override
    protected List<ServiceOperation> getOperations() {
        // The operation is created once and captures the injected fields at that moment. Injecting
        // them later would not affect the cached operation.
        if (mOperations == null) {
            mOperations = new ArrayList<>();
            mOperations.add(new GetGiftCardBalanceOperation(getVistaApplication(), mRequestQueue, mConnectivitySettings, mCardNumber));
        }
        return mOperations;
    }

    @Override
    public String name() {
        return "GetGiftCardBalanceTask";
    }
}
