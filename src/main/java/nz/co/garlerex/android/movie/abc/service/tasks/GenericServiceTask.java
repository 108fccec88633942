package nz.co.garlerex.android.movie.abc.service.tasks;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.TaskNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation;

/**
 * Instead of extending {@link ServiceTask} directly,
 *      extend this class and supply a type parameter
 *      for the notification filter, and an
 *      implementation of provideOperations
 */
public abstract class GenericServiceTask<TNotification extends TaskNotification> extends ServiceTask {

    /**
     * Creates a generic service task.
     *
     * @param application        Class application that may be used for calling application.
     * @param taskCompletionListener Class callback to be used upon task complete done receiving
     *                           notification.
     */
    public GenericServiceTask(VistaApplication application, TaskCompletionListener taskCompletionListener) {
        super(application, taskCompletionListener);
    }

    /**
     * Optional override.
     *
     * Prior to being returned after operations complete,
     *      you get the chance to configure (and unpack results from) the notification
     *      by overriding this method.
     *
     * @param notification Notification to be configured.
     * @param results Results from the operations list.
     */
    @Override
    public final void configureNotification(TaskNotification notification, List<ServiceOperation.OperationResult> results) {
        // Add operation results to the notification.
        configureNotification((TNotification) notification, new OperationResults(results));
    }

    /**
     * Does nothing by default. Override it to read results into the typed notification.
     */
    public void configureNotification(TNotification notification, OperationResults results) {
    }

    /**
     * All derived generic service tasks must implement provideOperations.
     */
    public abstract ServiceOperation[] provideOperations();


    private List<ServiceOperation> mOperations;

    @Override
    public Class<? extends TaskNotification> getNotificationClass() {
        // getClass() is the runtime subclass, so its direct superclass must be GenericServiceTask
        // with a concrete type argument. Example: Foo extends GenericServiceTask<BarNotification>
        // gives BarNotification.class. With a deeper subclass, or a type variable as the argument,
        // one of the casts throws ClassCastException.
        Class<?> superClass = getClass();

        // The notification class is the type argument given to this class by the subclass.
        ParameterizedType parameterizedType = (ParameterizedType) superClass.getGenericSuperclass();
        return (Class<? extends TaskNotification>) parameterizedType.getActualTypeArguments()[0];
    }

    @Override
    protected final List<ServiceOperation> getOperations() {
        // provideOperations() is called once and its result cached. The array is copied into an
        // ArrayList, so the list can grow. An empty array gives an empty list. A null array throws
        // NullPointerException.
        if (mOperations == null) {

            ServiceOperation[] serviceOperations = provideOperations();
            mOperations = new ArrayList<>(Arrays.asList(serviceOperations));
        }

        return mOperations;
    }

    @Override
    public String name() {
        // Two subclasses with the same simple name in different packages get the same name.
        return getClass().getSimpleName();
    }
}
