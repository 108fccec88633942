/*
 * Starts the initiate application payment task through the shared ServiceTaskManager, passing the
 * chosen payment method and the manager's own completion listener.
 */
package nz.co.garlerex.android.movie.abc.feature.apppayment.service;

import com.google.inject.Inject;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dependencyinjection.Injection;
import nz.co.garlerex.android.movie.abc.service.tasks.ServiceTaskManager;

public class AppPaymentService
{
    @Inject
    private ServiceTaskManager mServiceTaskManager;

    @Inject
    private VistaApplication mVistaApplication;

    @Inject
    public AppPaymentService()
    {
        // Guice member injection fills the two annotated fields, so they are set even when the
        // service is built with new.
        Injection.getInjector().injectMembers(this);
    }

    public void initiateApplicationPayment( String paymentMethod )
    {
        mServiceTaskManager.startTask(new InitiateAppPaymentTask(mVistaApplication, mServiceTaskManager.getCompletionListener(), paymentMethod));
    }
}
