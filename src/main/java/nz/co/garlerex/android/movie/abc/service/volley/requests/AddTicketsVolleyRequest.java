/*
 * POSTs a ticket JSON body to url and turns the reply into a SeatDataResponse; network or parse
 * failures go to errorListener instead.
 */
package nz.co.garlerex.android.movie.abc.service.volley.requests;

import com.android.volley.Response;

import unnamed.SeatDataResponse;

public class AddTicketsVolleyRequest extends VistaVolleyPostRequest<SeatDataResponse> {

    public AddTicketsVolleyRequest(final String url, final String requestBody,
            final Response.Listener<SeatDataResponse> listener, final Response.ErrorListener errorListener) {
        super(url, requestBody, SeatDataResponse.class, listener, errorListener);
    }
}
