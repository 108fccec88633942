/*
 * Starts a transaction with a web payment gateway. It builds a payment request from the order's
 * total and customer details, posts it to the configured host, and records the gateway's redirect
 * URL and token in a shared WebPaymentState, where the request object is also kept. The listener
 * receives the whole response on success, or a bad-data failure when the response is null;
 * transport errors use the shared error listener. It sends through the request queue passed to its
 * constructor rather than the application's Volley provider.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.PaymentSettings;
import nz.co.garlerex.android.movie.abc.feature.payments.WebPaymentState;
import nz.co.garlerex.android.movie.abc.service.tasks.TaskSuccessState;
import nz.co.garlerex.android.movie.abc.service.volley.requests.StartWebPaymentVolleyRequest;

import unnamed.GsonSerializer;
import unnamed.WebPaymentRequest;
import unnamed.WebPaymentStartResponse;

/**
 * Initiate a transaction with the web payment gateway.
 */
public class StartWebPaymentOperation extends ServiceOperation {

    /**
     * Shared with the caller; written here with the request, redirect URL and token, and read
     * after the operation reports back.
     */
    final WebPaymentState mWebPaymentState;
    private final OrderState mOrderState;
    private final ConnectivitySettings mConnectivitySettings;
    private final PaymentSettings mPaymentSettings;

    private final RequestQueue mRequestQueue;

    public StartWebPaymentOperation(VistaApplication application,
                                    RequestQueue requestQueue,
                                    ConnectivitySettings connectivitySettings,
                                    PaymentSettings paymentSettings,
                                    WebPaymentState webPaymentState,
                                    OrderState orderState) {
        super(application);
        mRequestQueue = requestQueue;
        mConnectivitySettings = connectivitySettings;
        mPaymentSettings = paymentSettings;
        mWebPaymentState = webPaymentState;
        mOrderState = orderState;
    }

    private String getRequestBodyJson() {
        // The amount is the order total including the booking fee, in cents. The name is first and
        // last name joined by one space, and the provider comes from the payment settings.
        mWebPaymentState.request = new WebPaymentRequest(
                mOrderState.getOrderTotalWithBookingFeeCents(),
                mOrderState.getCinemaId().getValue(),
                mOrderState.getUserSessionId(),
                mOrderState.getCustomerEmail().getValue(),
                mOrderState.getCustomerFirstName().getValue() + " " + mOrderState.getCustomerLastName().getValue(),
                mOrderState.getCustomerPhoneNumber().getValue(),
                mPaymentSettings.getWebPaymentProvider(),
                "http://example.com/client-application/ProcessPayResult");
        return GsonSerializer.toJson(mWebPaymentState.request);
    }

    /**
     * Start a transaction with the web payment gateway.  The payment URL is stored for retrieval later.
     *
     * @param completionListener the operation completion listener to notify when done
     * @param dependencyResults  results of earlier operations (unused)
     */
    @Override
    public void executeAsync(final OperationCompletionListener completionListener,
                             List<OperationResult> dependencyResults) {
        // Start the payment operation
        String url = mConnectivitySettings.getHostUrl()
                + "/VistaWebPay/Service.aspx?op=StoreTransData";
        String requestBody = getRequestBodyJson();
        // Runs after the body is built and before the request is queued, so the state is reset
        // before any response for this attempt can arrive.
        mWebPaymentState.reset();
        StartWebPaymentVolleyRequest request = new StartWebPaymentVolleyRequest(
                url,
                requestBody,
                new Response.Listener<WebPaymentStartResponse>() {
                    @Override
                    public void onResponse(WebPaymentStartResponse response) {
                        // A null response is treated as bad data rather than as a network error.
                        if (response != null) {
                            // The token is taken from the redirect URL by the response object.
                            // Both values are stored before the listener is told, so the listener
                            // can read them straight away.
                            mWebPaymentState.redirectUrl = response.getRedirectUrl();
                            mWebPaymentState.token = response.getTokenFromRedirectUrl();
                            completionListener.onOperationComplete(
                                    new OperationResult(StartWebPaymentOperation.this, response));
                        } else {
                            completionListener.onOperationFailure(TaskSuccessState.FailedBadData,
                                    new OperationResult(StartWebPaymentOperation.this));
                        }
                    }
                },
                getErrorListener(completionListener));
        mRequestQueue.add(request);
    }
}
