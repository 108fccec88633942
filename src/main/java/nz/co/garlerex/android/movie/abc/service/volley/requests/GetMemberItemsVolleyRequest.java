/*
 * POSTs requestBody to url and parses the reply into a BookingOptionsResponse; the response class
 * is the only thing this type adds to the POST base.
 */
package nz.co.garlerex.android.movie.abc.service.volley.requests;

import com.android.volley.Response;

import unnamed.BookingOptionsResponse;

public class GetMemberItemsVolleyRequest extends VistaVolleyPostRequest<BookingOptionsResponse> {

    public GetMemberItemsVolleyRequest(String url,
            String requestBody,
            Response.Listener<BookingOptionsResponse> listener, Response.ErrorListener errorListener) {
        super(url, requestBody, BookingOptionsResponse.class, listener, errorListener);
    }
}
