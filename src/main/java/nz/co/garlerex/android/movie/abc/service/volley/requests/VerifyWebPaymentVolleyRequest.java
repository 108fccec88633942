/*
 * POSTs requestBody to url and parses the reply into a VerifyWebPaymentResponse for listener, with
 * the default 60-second retry policy from the base class.
 */
package nz.co.garlerex.android.movie.abc.service.volley.requests;

import com.android.volley.Response;

import unnamed.VerifyWebPaymentResponse;

public class VerifyWebPaymentVolleyRequest extends VistaVolleyPostRequest<VerifyWebPaymentResponse> {
    public VerifyWebPaymentVolleyRequest(final String url, final String requestBody,
            final Response.Listener<VerifyWebPaymentResponse> listener, final Response.ErrorListener errorListener) {
        super(url, requestBody, VerifyWebPaymentResponse.class, listener, errorListener);
    }
}
