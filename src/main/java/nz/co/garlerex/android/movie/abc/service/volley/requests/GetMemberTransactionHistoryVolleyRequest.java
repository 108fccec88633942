/*
 * POSTs requestBody to url and deserialises the reply into a MemberTransactionsResponse for
 * listener, using the shared 60-second policy and headers of the base class.
 */
package nz.co.garlerex.android.movie.abc.service.volley.requests;

import com.android.volley.Response;

import unnamed.MemberTransactionsResponse;

public class GetMemberTransactionHistoryVolleyRequest extends VistaVolleyPostRequest<MemberTransactionsResponse> {

    public GetMemberTransactionHistoryVolleyRequest(String url,
            String requestBody,
            Response.Listener<MemberTransactionsResponse> listener, Response.ErrorListener errorListener) {
        super(url, requestBody, MemberTransactionsResponse.class, listener, errorListener);
    }
}
