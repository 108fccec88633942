/*
 * POSTs requestBody to url and parses the reply into a LoyaltyMemberResponse; listener gets the
 * parsed object, errorListener gets any failure.
 */
package nz.co.garlerex.android.movie.abc.service.volley.requests;

import com.android.volley.Response;

import unnamed.LoyaltyMemberResponse;

public class LoyaltyMemberVolleyRequest extends VistaVolleyPostRequest<LoyaltyMemberResponse> {

    public LoyaltyMemberVolleyRequest(final String url, final String requestBody,
            final Response.Listener<LoyaltyMemberResponse> listener, final Response.ErrorListener errorListener) {
        super(url, requestBody, LoyaltyMemberResponse.class, listener, errorListener);
    }
}
