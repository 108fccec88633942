/*
 * Fetches the card wallet through one GetCardWalletOperation. The operation is created lazily on
 * the first getOperations call and reused after that. The task declares GetCardWalletNotification
 * as its notification type and reports its name as GetCardWallet.
 */
package nz.co.garlerex.android.movie.abc.service.tasks;

import java.util.ArrayList;
import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetCardWalletNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.TaskNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.GetCardWalletOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation;

public class GetCardWalletTask extends ServiceTask {

    /**
     * Cached operation list. It stays null until getOperations first runs.
     */
    private List<ServiceOperation> mOperations;

    /**
     * Initializes a new instance of the GetCardWalletTask class.
     */
    public GetCardWalletTask(VistaApplication application, TaskCompletionListener completionListener) {
        super(application, completionListener);
    }

    @Override
    public Class<? extends TaskNotification> getNotificationClass() {
        return GetCardWalletNotification.class;
    }

    @Override
    protected List<ServiceOperation> getOperations() {
        // The list is built only once, so every later call returns the same operation instance
        // instead of a fresh request.
        if (mOperations == null) {
            mOperations = new ArrayList<>();
            mOperations.add(new GetCardWalletOperation(getVistaApplication()));
        }
        return mOperations;
    }

    @Override
    public String name() {
        return "GetCardWallet";
    }
}
