/*
 * Cancels the current order on the ticketing service, using the user session id held in the
 * application's order state. Unlike the other operations here, it takes no injected settings or
 * queue: it reads the host from VistaSettings.INSTANCE and adds its request to the application's
 * Volley queue.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import com.android.volley.Response;

import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.VistaSettings;
import nz.co.garlerex.android.movie.abc.service.tasks.RequestFactory;
import nz.co.garlerex.android.movie.abc.service.volley.requests.CancelOrderVolleyRequest;

import unnamed.CustomerSessionRequest;
import unnamed.ExtendedResult;
import unnamed.GsonSerializer;

public class CancelOrdersOperation extends ServiceOperation {
    public CancelOrdersOperation(VistaApplication application) {
        super(application);
    }

    @Override
    public void executeAsync(
            final OperationCompletionListener listener, List<OperationResult> upstreamResults) {
        VistaSettings settings = VistaSettings.INSTANCE;
        String url = settings.getHostUrl() + "/WSVistaWebClient/RESTTicketing.svc/order/cancel";

        CustomerSessionRequest request = RequestFactory.create(CustomerSessionRequest.class, settings);
        request.UserSessionId = getVistaApplication().getDataProvider().getOrderState().getUserSessionId(getVistaApplication());
        String requestBodyJson = GsonSerializer.toJson(request);

        CancelOrderVolleyRequest checkSessionVolleyRequest = new CancelOrderVolleyRequest(url, requestBodyJson,
                new Response.Listener<ExtendedResult>() {
                    @Override
                    public void onResponse(ExtendedResult response) {
                        // The reply body is not inspected, so even a reply that reports an error
                        // completes the operation, and no result is attached. Transport errors go
                        // to the listener from getErrorListener.
                        listener.onOperationComplete();
                    }
                },
                getErrorListener(listener));
        getVistaApplication().getVolleyProvider().getRequestQueue().add(checkSessionVolleyRequest);
    }
}
