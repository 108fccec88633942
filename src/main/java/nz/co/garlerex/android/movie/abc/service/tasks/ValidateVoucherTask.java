/*
 * Defines a service task that lists a CancelOrdersOperation ahead of a ValidateVoucherOperation
 * for a given barcode and PIN, and reports through a ValidateVoucherNotification; the list is
 * built once and then reused.
 */
package nz.co.garlerex.android.movie.abc.service.tasks;

import java.util.ArrayList;
import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.service.tasks.ServiceTask.TaskCompletionListener;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.TaskNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.ValidateVoucherNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.CancelOrdersOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ValidateVoucherOperation;

public class ValidateVoucherTask extends ServiceTask {

    private String barcode;
    private String pin;

    private List<ServiceOperation> mOperations;

    public ValidateVoucherTask(VistaApplication application, TaskCompletionListener callback, String barcode, String pin) {
        super(application, callback);
        this.barcode = barcode;
        this.pin = pin;
    }

    @Override
    public Class<? extends TaskNotification> getNotificationClass() {
        return ValidateVoucherNotification.class;
    }

    /**
     * Get the list of operations to be performed.
     *
     * @return The operations for this service task.
     */
    @Override
    protected List<ServiceOperation> getOperations() {
        // The list is created lazily on the first call, and later calls return the same instance.
        if (mOperations == null) {
            mOperations = new ArrayList<>();
            // Listed before the voucher check; both operations get the application from
            // getVistaApplication.
            mOperations.add(new CancelOrdersOperation(getVistaApplication()));
            mOperations.add(new ValidateVoucherOperation(getVistaApplication(), barcode, pin));
        }

        return mOperations;
    }

    /**
     * Define the name of the task, built from the voucher barcode.
     *
     * @return The name for this service task.
     */
    @Override
    public String name() {
        // Unlike fixed-name tasks, this name varies per voucher. For example, barcode "123" gives
        // "ValidateVoucher_123", and a null barcode gives "ValidateVoucher_null" through string
        // concatenation.
        return "ValidateVoucher_" + barcode;
    }
}
