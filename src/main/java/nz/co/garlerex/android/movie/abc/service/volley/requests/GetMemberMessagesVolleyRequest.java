/*
 * POSTs requestBody to url and parses the reply as a MessageListResponse, delivered to listener;
 * failures go to errorListener.
 */
package nz.co.garlerex.android.movie.abc.service.volley.requests;

import com.android.volley.Response;

import unnamed.MessageListResponse;

public class GetMemberMessagesVolleyRequest extends VistaVolleyPostRequest<MessageListResponse> {

    public GetMemberMessagesVolleyRequest(String url, String requestBody, Response.Listener<MessageListResponse> listener, Response.ErrorListener errorListener) {
        super(url, requestBody, MessageListResponse.class, listener, errorListener);
    }
}
