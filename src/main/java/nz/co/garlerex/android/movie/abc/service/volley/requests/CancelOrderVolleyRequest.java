/*
 * Sends requestBody as a POST to url and parses the reply as an ExtendedResult, which is the same
 * response type used for member creation and update.
 */
package nz.co.garlerex.android.movie.abc.service.volley.requests;

import com.android.volley.Response;

import unnamed.ExtendedResult;

public class CancelOrderVolleyRequest extends VistaVolleyPostRequest<ExtendedResult> {

    public CancelOrderVolleyRequest(final String url, final String requestBody,
            final Response.Listener<ExtendedResult> listener, final Response.ErrorListener
            errorListener) {
        super(url, requestBody, ExtendedResult.class, listener, errorListener);
    }
}
