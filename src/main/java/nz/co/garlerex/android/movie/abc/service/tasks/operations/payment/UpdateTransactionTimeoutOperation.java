/*
 * Tells the ticketing service that an external payment is starting for the current order session.
 * It posts the session ID, a fixed platform name, the client class and ID, and the configured
 * payment method name. An OK result completes with the response attached, a missing or non-OK
 * result fails as bad data, and a null response fails as a server error. Transport errors go to
 * the error listener from ServiceOperation.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations.payment;

import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.PaymentSettings;
import nz.co.garlerex.android.movie.abc.service.tasks.TaskSuccessState;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation;
import nz.co.garlerex.android.movie.abc.service.volley.requests.UpdateTransactionTimeoutVolleyRequest;

import unnamed.GsonSerializer;
import unnamed.ResultCode;
import unnamed.TransactionTimeoutResponse;
import unnamed.UpdateTransactionTimeoutRequest;

public class UpdateTransactionTimeoutOperation extends ServiceOperation {
    private final RequestQueue requestQueue;
    private final ConnectivitySettings connectivitySettings;
    private final PaymentSettings paymentSettings;
    private final OrderState orderState;

    public UpdateTransactionTimeoutOperation(VistaApplication application, RequestQueue requestQueue, ConnectivitySettings connectivitySettings, PaymentSettings paymentSettings, OrderState orderState) {
        super(application);
        this.requestQueue = requestQueue;
        this.connectivitySettings = connectivitySettings;
        this.paymentSettings = paymentSettings;
        this.orderState = orderState;
    }

    private String getRequestBodyJson() {
        // The platform name is fixed. Only the session, client and payment method values vary with
        // settings and order state.
        String platformName = "Android";
        // A null payment method throws here, before any request is built or queued.
        return GsonSerializer.toJson(new UpdateTransactionTimeoutRequest(orderState.getUserSessionId(), platformName,
                connectivitySettings.getClientClass(), paymentSettings.getPaymentMethod().name(), connectivitySettings.getClientId()));
    }

    @Override
    public void executeAsync(final OperationCompletionListener listener, List<OperationResult> history) {
        String url = connectivitySettings.getHostUrl() + "/WSVistaWebClient/RESTTicketing.svc/order/startexternalpayment";
        String json = getRequestBodyJson();
        UpdateTransactionTimeoutVolleyRequest request = new UpdateTransactionTimeoutVolleyRequest(url, json,
                new Response.Listener<TransactionTimeoutResponse>() {
                    @Override
                    public void onResponse(TransactionTimeoutResponse updateTransactionTimeoutResponse) {
                        // A null response counts as a server error, while a response with a
                        // missing or non-OK Result counts as bad data. Both failures carry an
                        // OperationResult holding only this operation, not the response.
                        if (updateTransactionTimeoutResponse != null) {
                            if (updateTransactionTimeoutResponse.Result != null && updateTransactionTimeoutResponse.Result == ResultCode.OK) {
                                listener.onOperationComplete(new OperationResult(UpdateTransactionTimeoutOperation.this, updateTransactionTimeoutResponse));
                            } else {
                                listener.onOperationFailure(TaskSuccessState.FailedBadData, new OperationResult(UpdateTransactionTimeoutOperation.this));
                            }
                        } else {
                            listener.onOperationFailure(TaskSuccessState.FailedServerError, new OperationResult(UpdateTransactionTimeoutOperation.this));
                        }
                    }
                }, getErrorListener(listener));
        // No retry policy is set here, so timeout and retries come from the request class or
        // Volley defaults. PaymentOperation, by contrast, sets zero retries.
        requestQueue.add(request);
    }
}
