/*
 * POSTs requestBody to url and parses the reply as a SeatLayoutResponse for listener; network and
 * charset errors reach errorListener.
 */
package nz.co.garlerex.android.movie.abc.service.volley.requests;

import com.android.volley.Response;

import unnamed.SeatLayoutResponse;

public class GetSeatDataRequest extends VistaVolleyPostRequest<SeatLayoutResponse> {

    public GetSeatDataRequest(final String url, final String requestBody,
            final Response.Listener<SeatLayoutResponse> listener, final Response.ErrorListener errorListener) {
        super(url, requestBody, SeatLayoutResponse.class, listener, errorListener);
    }
}
