/*
 * POSTs requestBody to url and parses the reply into a WebPaymentStartResponse, handed to
 * listener; any failure goes to errorListener.
 */
package nz.co.garlerex.android.movie.abc.service.volley.requests;

import com.android.volley.Response;

import unnamed.WebPaymentStartResponse;

public class StartWebPaymentVolleyRequest extends VistaVolleyPostRequest<WebPaymentStartResponse> {
    public StartWebPaymentVolleyRequest(final String url, final String requestBody,
            final Response.Listener<WebPaymentStartResponse> listener, final Response.ErrorListener errorListener) {
        super(url, requestBody, WebPaymentStartResponse.class, listener, errorListener);
    }
}
