/*
 * Builds the operations that send an order's concession changes. The first is a removal built from
 * what OrderState records as already on the remote order, and it is included only when that record
 * is non-empty. The second is an addition built from the local selection. After each operation
 * succeeds, handleOperationSuccess updates OrderState's remote record: it is cleared after the
 * removal and made equal to the local selection after the addition. The two private builders turn
 * each selected item and its count into a request model.
 */
package nz.co.garlerex.android.movie.abc.service.tasks;

import com.android.volley.RequestQueue;

import java.util.ArrayList;
import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;
import nz.co.garlerex.android.movie.abc.feature.concessions.SelectedConcessions;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.SetConcessionsForOrderNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.AddConcessionsOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.RemoveConcessionsOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation;

import unnamed.AddToOrderModel;
import unnamed.RemoveFromOrderModel;
import unnamed.OrderProduct;

public class SetConcessionsForOrderTask extends GenericServiceTask<SetConcessionsForOrderNotification> {

    private VistaApplication mVistaApplication;
    private RequestQueue mRequestQueue;
    private ConnectivitySettings mConnectivitySettings;
    private OrderState mOrderState;

    public SetConcessionsForOrderTask(VistaApplication vistaApplication,
                                      RequestQueue requestQueue,
                                      ConnectivitySettings connectivitySettings,
                                      OrderState orderState,
                                      ServiceTask.TaskCompletionListener listener) {
        super(vistaApplication, listener);
        mVistaApplication = vistaApplication;
        mRequestQueue = requestQueue;
        mConnectivitySettings = connectivitySettings;
        mOrderState = orderState;
    }

    /**
     * Example: a local selection with item A counted 2 and item B counted 1 yields two
     * AddToOrderModel entries, built with 2 and 1; an empty selection yields an empty array.
     */
    private AddToOrderModel[] getConcessionAdditions() {

        SelectedConcessions selectedConcessions = mOrderState.getLocalSelectedConcessions().getValue();
        List<AddToOrderModel> models = new ArrayList<>();

        for (OrderProduct concessionItem : selectedConcessions.getConcessionItems()) {
            models.add(concessionItem.getAddToOrderModel(selectedConcessions.getCount(concessionItem)));
        }

        return models.toArray(new AddToOrderModel[models.size()]);
    }

    private RemoveFromOrderModel[] getConcessionRemovals() {

        // Reads OrderState's record of concessions already on the remote order. An empty record
        // gives a zero-length array, which stops provideOperations from adding a removal step.
        SelectedConcessions selectedConcessions = mOrderState.getRemoteSelectedConcessions();
        RemoveFromOrderModel[] concessionsToRemove = new RemoveFromOrderModel[0];

        if (selectedConcessions.getConcessionItems().size() == 0) {
            // Nothing to remove, empty array returned
        } else {
            List<RemoveFromOrderModel> models = new ArrayList<>();
            for (OrderProduct concessionItem : selectedConcessions.getConcessionItems()) {
                models.add(concessionItem.getRemoveFromOrderModel(selectedConcessions.getCount(concessionItem)));
            }
            concessionsToRemove = models.toArray(new RemoveFromOrderModel[models.size()]);
        }
        return concessionsToRemove;
    }

    @Override
    protected void handleOperationSuccess(ServiceOperation.OperationResult operationResult) {
        super.handleOperationSuccess(operationResult);

        // Any operation other than RemoveConcessionsOperation lands in the sync branch; in this
        // task that can only be the AddConcessionsOperation.
        if (operationResult.getOperation() instanceof RemoveConcessionsOperation) {
            // Clear local cache of remote values
            mOrderState.clearRemoteSelectedConcessions();
        } else {
            // Clean cached state with local state, which should now be in sync
            mOrderState.syncRemoteSelectedConcessionsWithLocal();
        }
    }

    @Override
    public ServiceOperation[] provideOperations() {

        List<ServiceOperation> operations = new ArrayList<>();

        // getConcessionRemovals is evaluated twice, once for the test and once for the operation,
        // and each call rebuilds the array from the current OrderState.
        if (getConcessionRemovals().length > 0) {
            operations.add(new RemoveConcessionsOperation(
                    mVistaApplication,
                    mConnectivitySettings,
                    mOrderState.getUserSessionId(),
                    getConcessionRemovals()));
        }
        // The addition is always included, even with no local selections, and it follows any
        // removal in the returned array.
        operations.add(new AddConcessionsOperation(
                mVistaApplication,
                mRequestQueue,
                mConnectivitySettings,
                mOrderState,
                mOrderState.getUserSessionId(),
                getConcessionAdditions()));
        return operations.toArray(new ServiceOperation[operations.size()]);
    }
}
