/*
 * POSTs a payment body to url, parses the reply as a BookingResult and replaces the default retry
 * policy with one built from the caller's timeout.
 */
package nz.co.garlerex.android.movie.abc.service.volley.requests;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;

import unnamed.BookingResult;

public class PaymentRequest extends VistaVolleyPostRequest<BookingResult> {

    public PaymentRequest(final String url, int timeoutMilliseconds,
            final String requestBody,
            final Response.Listener<BookingResult> listener,
            final Response.ErrorListener errorListener) {

        super(url, requestBody, BookingResult.class, listener, errorListener);

        final int maxRetries = 1;
        // Set after super, so it overrides the 60-second default. With multiplier 1, a 30000 ms
        // timeout doubles to 60000 ms for the single retry.
        setRetryPolicy(new DefaultRetryPolicy(timeoutMilliseconds, maxRetries, 1));
    }


}
