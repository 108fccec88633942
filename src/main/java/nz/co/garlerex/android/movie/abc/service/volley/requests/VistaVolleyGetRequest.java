/*
 * Base for typed GET calls. The body passed up is always null, so only the URL carries input. One
 * constructor relies on the global headers alone; the other also passes a map that
 * VistaVolleyJsonRequest merges over them.
 */
package nz.co.garlerex.android.movie.abc.service.volley.requests;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.Map;

public class VistaVolleyGetRequest<T> extends VistaVolleyJsonRequest<T> {

    public final String url;
    public final Response.Listener<T> listener;
    public final Response.ErrorListener errorListener;
    /**
     * Null when built by the first constructor; otherwise the same map that was passed up to the
     * superclass.
     */
    public final Map<String, String> headers;

    public VistaVolleyGetRequest(final String url, final Class<T> responseClass,
            final Response.Listener<T> listener, final Response.ErrorListener errorListener) {
        super(Request.Method.GET, url, null, responseClass, listener, errorListener);
        this.url = url;
        this.listener = listener;
        this.errorListener = errorListener;
        this.headers = null;
    }

    public VistaVolleyGetRequest(final String url, final Class<T> responseClass,
            final Response.Listener<T> listener, final Response.ErrorListener errorListener,
            final Map<String, String> headers) {
        super(Request.Method.GET, url, null, responseClass, listener, errorListener, headers);
        this.url = url;
        this.listener = listener;
        this.errorListener = errorListener;
        this.headers = headers;
    }
}
