/*
 * A TaskNotification subtype that only passes its TaskState to the base constructor and adds
 * nothing.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.notifications;

import nz.co.garlerex.android.movie.abc.service.tasks.TaskState;

public class SetSeatsForOrderNotification extends TaskNotification {

    public SetSeatsForOrderNotification(TaskState state) {
        super(state);
    }
}
