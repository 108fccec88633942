/*
 * POSTs the caller's JSON body to url and parses the reply into a ResultResponse, delivered to
 * listener or, on failure, errorListener.
 */
package nz.co.garlerex.android.movie.abc.service.volley.requests;

import com.android.volley.Response;

import unnamed.ResultResponse;

public class AddMemberActivityVolleyRequest extends VistaVolleyPostRequest<ResultResponse> {

    public AddMemberActivityVolleyRequest(final String url, final String requestBody,
            final Response.Listener<ResultResponse> listener, final Response.ErrorListener errorListener) {
        super(url, requestBody, ResultResponse.class, listener, errorListener);
    }
}
