/*
 * POSTs to url and parses the reply as a CardListResponse. The body is either a SessionRequest,
 * which the first constructor turns into JSON with a new Gson, or a JSON string the caller has
 * already built.
 */
package nz.co.garlerex.android.movie.abc.service.volley.requests;

import android.support.annotation.NonNull;

import com.android.volley.Response;
import com.google.gson.Gson;

import unnamed.CardListResponse;
import unnamed.SessionRequest;

public class GetCardWalletVolleyRequest extends VistaVolleyPostRequest<CardListResponse> {

    public GetCardWalletVolleyRequest(@NonNull final String url, @NonNull final SessionRequest sessionRequest,
            @NonNull final Response.Listener<CardListResponse> listener, @NonNull final Response.ErrorListener errorListener) {
        super(url, new Gson().toJson(sessionRequest), CardListResponse.class, listener, errorListener);
    }

    /**
     * Used when the caller already holds the serialised body.
     */
    public GetCardWalletVolleyRequest(@NonNull final String url, @NonNull final String requestBody,
            @NonNull final Response.Listener<CardListResponse> listener, @NonNull final Response.ErrorListener errorListener) {
        super(url, requestBody, CardListResponse.class, listener, errorListener);
    }

}
