/*
 * Verifies a web payment identified by a token, as a GenericServiceTask typed to
 * VerifyWebPaymentNotification. provideOperations returns a single operation carrying the token,
 * and configureNotification later copies the VerifyWebPaymentResponse found in the operation
 * results onto the notification.
 */
package nz.co.garlerex.android.movie.abc.service.tasks;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dependencyinjection.Injection;
import nz.co.garlerex.android.movie.abc.service.tasks.ServiceTask.TaskCompletionListener;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.VerifyWebPaymentNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.VerifyWebPaymentOperation;

import unnamed.VerifyWebPaymentResponse;

public class VerifyWebPaymentTask extends GenericServiceTask<VerifyWebPaymentNotification> {

    private String mToken;

    public VerifyWebPaymentTask(VistaApplication application, TaskCompletionListener callback, String token) {
        super(application, callback);
        mToken = token;
    }

    @Override
    public void configureNotification(VerifyWebPaymentNotification notification, OperationResults results) {
        VerifyWebPaymentResponse wpr = results.getData(VerifyWebPaymentResponse.class);
        // When no response of that type is in the results, the notification keeps its defaults:
        // not successful, not pending, and null reference and card number.
        if (wpr != null) {
            notification.setSuccess(wpr.isSuccess());
            notification.setPending(wpr.isPending());
            notification.setBankReference(wpr.getBankReference());
            notification.setMaskedCardNumber(wpr.getCardNo());
        }
    }

    @Override
    public ServiceOperation[] provideOperations() {
        // Taken from the injector rather than built with new, so its own dependencies are
        // supplied; the token is set before it is returned.
        VerifyWebPaymentOperation operation = Injection.getInjector().getInstance(VerifyWebPaymentOperation.class);
        operation.setToken(mToken);
        return new VerifyWebPaymentOperation[] {operation };
    }
}
