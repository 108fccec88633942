/*
 * Sends a GET with no body to url and parses the reply as a CardBalanceResponse; only the global
 * request headers are added, as no extra map is passed.
 */
package nz.co.garlerex.android.movie.abc.service.volley.requests;

import android.support.annotation.NonNull;

import com.android.volley.Response;

import unnamed.CardBalanceResponse;

public class GetGiftCardBalanceVolleyRequest extends VistaVolleyGetRequest<CardBalanceResponse> {

    public GetGiftCardBalanceVolleyRequest(@NonNull final String url, @NonNull final Response.Listener<CardBalanceResponse> listener, @NonNull final Response.ErrorListener errorListener) {
        super(url, CardBalanceResponse.class, listener, errorListener);
    }
}
