package nz.co.garlerex.android.movie.abc.service.volley.requests;

import com.android.volley.Response;

import unnamed.OrderResponse2;

/**
 * POSTs requestBody to url and parses the reply as OrderResponse2.
 */
public class SetSeatsVolleyRequest extends VistaVolleyPostRequest<OrderResponse2> {

    public SetSeatsVolleyRequest(final String url, final String requestBody,
            final Response.Listener<OrderResponse2> listener, final Response.ErrorListener errorListener) {
        super(url, requestBody, OrderResponse2.class, listener, errorListener);
    }


}
