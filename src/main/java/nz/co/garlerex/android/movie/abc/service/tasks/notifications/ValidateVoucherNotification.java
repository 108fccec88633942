package nz.co.garlerex.android.movie.abc.service.tasks.notifications;

import nz.co.garlerex.android.movie.abc.service.tasks.TaskState;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation.OperationResult;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ValidateVoucherOperation;

/**
 * Carries the task state and the results of ValidateVoucherTask.
 */
public class ValidateVoucherNotification extends TaskNotification {

    public ValidateVoucherNotification(TaskState state) {
        super(state);
    }

    /**
     * @return the result of the ValidateVoucherOperation, or null while the task runs or when an
     * earlier operation failed before it.
     */
    public OperationResult getValidationResult() {
        for (OperationResult result : getResults()) {
            if (result.getOperation() instanceof ValidateVoucherOperation) {
                return result;
            }
        }
        return null;
    }
}
