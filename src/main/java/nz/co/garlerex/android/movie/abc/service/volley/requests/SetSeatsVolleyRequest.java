/*
 * Inherits the 60-second timeout, the merged headers and the Gson parsing from
 * VistaVolleyJsonRequest through VistaVolleyPostRequest; an unsupported reply charset reaches
 * errorListener as a ParseError.
 */
package nz.co.garlerex.android.movie.abc.service.volley.requests;

import com.android.volley.Response;

import unnamed.SeatsOrderResponse;

/**
 * POSTs requestBody to url and parses the reply as SeatsOrderResponse.
 */
public class SetSeatsVolleyRequest extends VistaVolleyPostRequest<SeatsOrderResponse> {

    public SetSeatsVolleyRequest(final String url, final String requestBody,
            final Response.Listener<SeatsOrderResponse> listener, final Response.ErrorListener errorListener) {
        super(url, requestBody, SeatsOrderResponse.class, listener, errorListener);
    }


}
