/*
 * POSTs requestBody to url and parses the reply as a TransactionTimeoutResponse, using the shared
 * 60-second policy, merged headers and Gson parsing of the base class.
 */
package nz.co.garlerex.android.movie.abc.service.volley.requests;

import com.android.volley.Response;

import unnamed.TransactionTimeoutResponse;

public class UpdateTransactionTimeoutVolleyRequest extends VistaVolleyPostRequest<TransactionTimeoutResponse> {
    public UpdateTransactionTimeoutVolleyRequest(String url,
            String requestBody,
            Response.Listener<TransactionTimeoutResponse> listener, Response.ErrorListener errorListener) {
        super(url, requestBody, TransactionTimeoutResponse.class, listener, errorListener);
    }
}
