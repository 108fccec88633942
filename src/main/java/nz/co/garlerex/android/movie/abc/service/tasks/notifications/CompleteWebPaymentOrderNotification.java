package nz.co.garlerex.android.movie.abc.service.tasks.notifications;

import nz.co.garlerex.android.movie.abc.service.tasks.TaskState;

/**
 * Notification class for completing a web payment order.
 */
public class CompleteWebPaymentOrderNotification extends TaskNotification {

    /**
     * Carries only the task state; results start as an empty list.
     */
    public CompleteWebPaymentOrderNotification(TaskState state) {
        super(state);
    }
}
