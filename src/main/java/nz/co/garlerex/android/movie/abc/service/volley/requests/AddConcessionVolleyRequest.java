/*
 * POSTs requestBody to url and parses the reply into an OrderResponse for listener; failures reach
 * errorListener.
 */
package nz.co.garlerex.android.movie.abc.service.volley.requests;

import com.android.volley.Response;

import unnamed.OrderResponse;

public class AddConcessionVolleyRequest extends VistaVolleyPostRequest<OrderResponse> {

    /**
     * These public copies of the constructor arguments hide the same-named fields of
     * VistaVolleyPostRequest and hold the same references.
     */
    public final String url;
    public final String requestBody;
    public final Response.Listener<OrderResponse> listener;
    public final Response.ErrorListener errorListener;

    public AddConcessionVolleyRequest(final String url, final String requestBody,
            final Response.Listener<OrderResponse> listener, final Response.ErrorListener
            errorListener) {
        super(url, requestBody, OrderResponse.class, listener, errorListener);
        this.url = url;
        this.requestBody = requestBody;
        this.listener = listener;
        this.errorListener = errorListener;
    }
}
