/*
 * Forwards its TaskState to TaskNotification and adds nothing, so its class alone differs.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.notifications;

import nz.co.garlerex.android.movie.abc.service.tasks.TaskState;

public class MarkMessageAsReadNotification extends TaskNotification {

    public MarkMessageAsReadNotification(TaskState state) {
        super(state);
    }
}
