/*
 * POSTs requestBody to url and parses the reply as a BookingSearchResponse for listener; failures
 * are reported through errorListener.
 */
package nz.co.garlerex.android.movie.abc.service.volley.requests;

import com.android.volley.Response;

import unnamed.BookingSearchResponse;

public class GetBookingsVolleyRequest extends VistaVolleyPostRequest<BookingSearchResponse> {
    public GetBookingsVolleyRequest(String url, String requestBody, Response.Listener<BookingSearchResponse> listener, Response.ErrorListener errorListener) {
        super(url, requestBody, BookingSearchResponse.class, listener, errorListener);
    }
}
