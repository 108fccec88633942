/*
 * POSTs the member JSON in requestBody to url and parses the reply into an ExtendedResult passed
 * to listener; errors reach errorListener.
 */
package nz.co.garlerex.android.movie.abc.service.volley.requests;

import com.android.volley.Response;

import unnamed.ExtendedResult;

public class CreateMemberVolleyRequest extends VistaVolleyPostRequest<ExtendedResult> {

    public CreateMemberVolleyRequest(final String url, final String requestBody,
            final Response.Listener<ExtendedResult> listener, final Response.ErrorListener errorListener) {
        super(url, requestBody, ExtendedResult.class, listener, errorListener);
    }
}
