/*
 * POSTs requestBody to url and parses the reply directly into a WebAccountLoyaltyMember object,
 * given to listener; failures reach errorListener.
 */
package nz.co.garlerex.android.movie.abc.service.volley.requests;

import com.android.volley.Response;

import unnamed.WebAccountLoyaltyMember;

public class ValidateLoyaltyMemberVolleyRequest extends VistaVolleyPostRequest<WebAccountLoyaltyMember> {

    public ValidateLoyaltyMemberVolleyRequest(final String url, final String requestBody,
            final Response.Listener<WebAccountLoyaltyMember> listener, final Response.ErrorListener errorListener) {
        super(url, requestBody, WebAccountLoyaltyMember.class, listener, errorListener);
    }
}
