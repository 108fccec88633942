package nz.co.garlerex.android.movie.abc.appservice;

import com.google.inject.Inject;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import nz.co.garlerex.android.movie.abc.dependencyinjection.Injection;
import nz.co.garlerex.android.movie.abc.service.tasks.ServiceTask;
import nz.co.garlerex.android.movie.abc.service.tasks.TaskState;
import nz.co.garlerex.android.movie.abc.service.tasks.TaskSuccessState;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.NetworkTaskNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.TaskNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation.OperationResult;

import com.squareup.otto.Bus;
import com.google.common.base.Preconditions;

/**
 *	Service Task Queue is used to queue up server activity and to manage and broadcast events related to same.
 *
 *  Background services use a task queue for managing long running network activities.  This task queue manages
 *  and queues up tasks.  Tasks are identified by name, and notifications are broadcast when the state of a task
 *  changes.
 */
public class ServiceTaskQueue {

    /**
     * Created on first call to getInstance.
     */
    private static ServiceTaskQueue mInstance;

    @Inject
    private Bus mBus;

    /**
     *    The queue completion listener.
     */
    private ServiceTask.TaskCompletionListener completionListener = new ServiceTask.TaskCompletionListener() {

        // Runs when a task completes and broadcasts the task's final state with its notification
        // class and tag. As in the task manager, the task configures the notification before the
        // results are added to it.
        @Override
        public void onTaskComplete(ServiceTask task, TaskSuccessState successState, List<OperationResult> results) {
            TaskState state = new TaskState(task.name(), successState, System.currentTimeMillis());
            TaskNotification notification = buildTaskNotification(task.getNotificationClass(), state, task.getNotificationTag());
            task.configureNotification(notification, results);
            notification.getResults().addAll(results);
            broadcastTaskStateChange(notification);
        }
    };

    /**
     * Posts the task-specific notification, then a generic NetworkTaskNotification with the same
     * state, so listeners can follow any network task without knowing its type.
     */
    final void broadcastTaskStateChange(TaskNotification notification) {
        mBus.post(notification);
        mBus.post(new NetworkTaskNotification(notification.getState()));
    }

    /**
     *
     * @return A TaskNotification instance which encapsulates the TaskState information passed in.
     */
    final TaskNotification buildTaskNotification(Class<? extends TaskNotification> uninitialisedTaskNotificationClass,
                                                 TaskState state, Integer tag) {
        // The notification class needs a public constructor taking a TaskState; if reflection
        // fails the trace is printed and null is returned.
        Preconditions.checkArgument(state != null, "Supplied TaskState cannot be null.");
        Preconditions.checkArgument(uninitialisedTaskNotificationClass != null, "Supplied TaskNotification class cannot be null.");

        TaskNotification notification = null;

        try {
            notification = uninitialisedTaskNotificationClass.getConstructor(TaskState.class).newInstance(state);
            notification.setTag(tag);
        } catch (InstantiationException ex) {
            ex.printStackTrace();
        } catch (IllegalAccessException ex) {
            ex.printStackTrace();
        } catch (InvocationTargetException ex) {
            ex.printStackTrace();
        } catch (NoSuchMethodException ex) {
            ex.printStackTrace();
        }

        return notification;
    }

    /**
     *    Get the service task queue.
     */
    public static ServiceTaskQueue getInstance() {
        if (mInstance == null) {
            mInstance = new ServiceTaskQueue();
        }
        return mInstance;
    }

    /**
     *	Is the manager configured to run tasks in parallel.
     */
    public static boolean isConcurrent() {
        // Always true.
        return true;
    }

    /**
     *	Run the supplied task on the task queue executor.
     */
    private void startTask(ServiceTask task) {
        // queue injects members and sets the completion listener before calling here, so the task
        // has its fields and its completion gets broadcast. The Started notification is posted
        // only after execute() returns.
        task.execute();

        // Generate the STARTED status event from here.
        TaskState state = new TaskState(task.name(), TaskSuccessState.Started, System.currentTimeMillis());
        broadcastTaskStateChange(buildTaskNotification(task.getNotificationClass(), state, task.getNotificationTag()));
    }

    /**
     *	Add a new task to the queue.  The task will then be executed on queue.
     *
     *	@param task
     *		The new task to be added, cannot be null.
     */
    public void queue(ServiceTask task) {

        // Allow Injection
        Injection.getInjector().injectMembers(task);

        // Setup the completion listener
        task.setCompletionListener(completionListener);

        // Start the task
        startTask(task);
    }
}
