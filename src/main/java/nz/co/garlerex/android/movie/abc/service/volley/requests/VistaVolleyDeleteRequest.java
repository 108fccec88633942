/*
 * Base for typed requests that send a JSON body with the DELETE method. It fixes the method and
 * passes the body, response class and callbacks to VistaVolleyJsonRequest, which adds headers,
 * timeout and parsing.
 */
package nz.co.garlerex.android.movie.abc.service.volley.requests;

import com.android.volley.Request;
import com.android.volley.Response;

public class VistaVolleyDeleteRequest<T> extends VistaVolleyJsonRequest<T> {

    /**
     * Public final copies of the constructor arguments, readable after construction.
     */
    public final String url;
    public final String requestBody;
    public final Response.Listener<T> listener;
    public final Response.ErrorListener errorListener;

    public VistaVolleyDeleteRequest(final String url, final String requestBody,
            final Class<T> responseClass, final Response.Listener<T> listener,
            final Response.ErrorListener errorListener) {
        super(Request.Method.DELETE, url, requestBody, responseClass, listener, errorListener);
        this.url = url;
        this.requestBody = requestBody;
        this.listener = listener;
        this.errorListener = errorListener;
    }
}
