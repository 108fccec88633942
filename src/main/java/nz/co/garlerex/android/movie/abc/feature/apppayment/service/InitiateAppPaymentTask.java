/*
 * Wraps InitiateApplicationPaymentServiceOperation in a service task so ServiceTaskManager can run
 * it; the generic parameter ties the task to InitiateApplicationPaymentNotification. The payment
 * method given at construction is kept until the operation is built.
 */
package nz.co.garlerex.android.movie.abc.feature.apppayment.service;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dependencyinjection.Injection;
import nz.co.garlerex.android.movie.abc.feature.apppayment.repository.InitiateApplicationPaymentServiceOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.GenericServiceTask;
import nz.co.garlerex.android.movie.abc.service.tasks.ServiceTask.TaskCompletionListener;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation;

public class InitiateAppPaymentTask extends GenericServiceTask<InitiateApplicationPaymentNotification>
{
    private String mPaymentMethod;

    public InitiateAppPaymentTask( VistaApplication context, TaskCompletionListener completionListener, String paymentMethod )
    {
        super(context, completionListener);
        mPaymentMethod = paymentMethod;
    }

    @Override
    public String name()
    {
        return "InitiateAppPaymentTask";
    }

    @Override
    public ServiceOperation[] provideOperations()
    {
        // Obtains the operation from the injector and sets its payment method before returning it,
        // since the operation has no method until setPaymentMethod runs.
        InitiateApplicationPaymentServiceOperation operation = Injection.getInjector().getInstance(InitiateApplicationPaymentServiceOperation.class);
        operation.setPaymentMethod(mPaymentMethod);
        return new ServiceOperation[] {operation};
    }
}
