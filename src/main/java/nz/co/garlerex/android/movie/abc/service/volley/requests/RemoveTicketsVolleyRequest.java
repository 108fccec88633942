/*
 * Sends requestBody as the JSON body of a DELETE to url and parses the reply into a
 * ModifyOrderResult for listener.
 */
package nz.co.garlerex.android.movie.abc.service.volley.requests;

import com.android.volley.Response;

import unnamed.ModifyOrderResult;

public class RemoveTicketsVolleyRequest extends VistaVolleyDeleteRequest<ModifyOrderResult> {

    public RemoveTicketsVolleyRequest(final String url, final String requestBody,
            final Response.Listener<ModifyOrderResult> listener, final Response.ErrorListener errorListener) {
        super(url, requestBody, ModifyOrderResult.class, listener, errorListener);
    }
}
