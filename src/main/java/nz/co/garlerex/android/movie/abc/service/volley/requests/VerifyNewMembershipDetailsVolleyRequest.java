/*
 * POSTs the proposed membership details to url and parses the reply as a DuplicateCheckResponse,
 * delivered to listener or, on failure, errorListener.
 */
package nz.co.garlerex.android.movie.abc.service.volley.requests;

import com.android.volley.Response;

import unnamed.DuplicateCheckResponse;

public class VerifyNewMembershipDetailsVolleyRequest extends VistaVolleyPostRequest<DuplicateCheckResponse> {

    public VerifyNewMembershipDetailsVolleyRequest(final String url, final String requestBody,
            final Response.Listener<DuplicateCheckResponse> listener, final Response.ErrorListener
            errorListener) {
        super(url, requestBody, DuplicateCheckResponse.class, listener, errorListener);
    }
}
