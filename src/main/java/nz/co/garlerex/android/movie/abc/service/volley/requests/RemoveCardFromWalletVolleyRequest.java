/*
 * Sends a DELETE carrying a JSON body to url and parses the reply as a ResultCodeResponse. The
 * first constructor serialises a MemberAccessRequest with a new Gson; the second takes JSON the
 * caller has already built. Both constructors mark errorListener as nullable.
 */
package nz.co.garlerex.android.movie.abc.service.volley.requests;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.volley.Response;
import com.google.gson.Gson;

import unnamed.MemberAccessRequest;
import unnamed.ResultCodeResponse;

public class RemoveCardFromWalletVolleyRequest extends VistaVolleyDeleteRequest<ResultCodeResponse> {
    public RemoveCardFromWalletVolleyRequest(@NonNull final String url, @NonNull MemberAccessRequest memberAccessRequest,
            @NonNull final Response.Listener<ResultCodeResponse> listener,
            @Nullable final Response.ErrorListener errorListener) {
        super(url, new Gson().toJson(memberAccessRequest), ResultCodeResponse.class, listener, errorListener);
    }

    public RemoveCardFromWalletVolleyRequest(@NonNull final String url, @NonNull final String requestBody,
            @NonNull final Response.Listener<ResultCodeResponse> listener,
            @Nullable final Response.ErrorListener errorListener) {
        super(url, requestBody, ResultCodeResponse.class, listener, errorListener);
    }
}
