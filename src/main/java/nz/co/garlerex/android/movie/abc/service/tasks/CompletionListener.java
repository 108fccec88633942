/*
 * When a task reports that it has finished, this listener finishes its bookkeeping in
 * ServiceTaskManagerImpl. It drops the task's running entry and its notification type. It then
 * builds a final notification that carries the outcome, the completion time and the operation
 * results, and posts it on the event bus. All of this runs while holding the manager's
 * mRunningTasks lock, which is the same lock startTask takes.
 */
package nz.co.garlerex.android.movie.abc.service.tasks;

import java.util.Date;
import java.util.List;

import nz.co.garlerex.android.movie.abc.service.tasks.notifications.TaskNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation;

class CompletionListener implements ServiceTask.TaskCompletionListener {
    final ServiceTaskManagerImpl manager;

    CompletionListener(ServiceTaskManagerImpl taskManager) {
        manager = taskManager;
    }

    @Override
    public void onTaskComplete(ServiceTask task,
                               TaskSuccessState successState,
                               List<ServiceOperation.OperationResult> results) {

        synchronized (manager.mRunningTasks) {
            manager.mRunningTasks.remove(task.name());
            // Queue notification for broadcast system wide
            TaskState serviceTaskState = new TaskState(task.name(), successState, new Date().getTime());

            // Uses the same notification class and tag that startTask used, so the final
            // notification has the same type and tag as the Started one.
            TaskNotification notification = manager.buildTaskNotification(task.getNotificationClass(), serviceTaskState, task.getNotificationTag());
            task.configureNotification(notification, results);
            notification.getResults().addAll(results);

            // Remove notification type from running tasks
            manager.mRunningTaskNotificationTypes.remove(notification.getClass());

            // Broadcast notification
            manager.broadcastTaskStateChange(notification);
        }
    }
}
