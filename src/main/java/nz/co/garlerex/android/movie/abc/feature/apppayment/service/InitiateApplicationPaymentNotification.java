/*
 * Typed notification for the initiate payment task; it adds nothing to TaskNotification and only
 * passes the task state on.
 */
package nz.co.garlerex.android.movie.abc.feature.apppayment.service;

import nz.co.garlerex.android.movie.abc.service.tasks.TaskState;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.TaskNotification;

public class InitiateApplicationPaymentNotification extends TaskNotification
{
    public InitiateApplicationPaymentNotification(TaskState state)
    {
        super(state);
    }
}
