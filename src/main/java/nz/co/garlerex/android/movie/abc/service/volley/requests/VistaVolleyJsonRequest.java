/*
 * Common base for all typed requests. It sends an optional JSON string body through Volley's
 * JsonRequest, applies a retry policy with a 60-second timeout, and adds headers. It turns the
 * reply into an instance of the given class with GsonDeserializer. Subclasses only pick the HTTP
 * method and the response class; Volley's Request machinery calls getHeaders before sending and
 * parseNetworkResponse on the reply.
 */
package nz.co.garlerex.android.movie.abc.service.volley.requests;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import nz.co.garlerex.android.movie.abc.dataprovider.settings.VistaSettings;

import unnamed.GsonDeserializer;

public class VistaVolleyJsonRequest<T> extends JsonRequest<T> {

    /**
     * Public and not final, so a new value applies to every request built afterwards, while
     * requests already built keep the policy they were given.
     */
    public static int DEFAULT_TIMEOUT_MS = 60000;

    private Class<T> mResponseClass;
    private Map<String, String> mHeaders;

    public VistaVolleyJsonRequest(final int method,
            final String url,
            final String requestBody,
            final Class<T> responseClass,
            final Response.Listener<T> listener,
            final Response.ErrorListener errorListener) {

        // Delegates with a null header map, so only the VistaSettings headers are sent.
        this(method, url, requestBody, responseClass, listener, errorListener, null);
    }

    public VistaVolleyJsonRequest(final int method,
            final String url,
            final String requestBody,
            final Class<T> responseClass,
            final Response.Listener<T> listener,
            final Response.ErrorListener errorListener,
            final Map<String, String> headers) {
        super(method, url, requestBody, listener, errorListener);
        // Volley's own default retry count and backoff multiplier are kept; only the timeout
        // differs from Volley's default policy.
        setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        mResponseClass = responseClass;
        mHeaders = headers;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Builds a new map on each call. Global headers from VistaSettings go in first and
        // per-request ones second, so on a key clash the per-request value replaces the settings
        // value.
        final Map<String, String> headers = new HashMap<>();
        headers.putAll(VistaSettings.INSTANCE.getRequestHeaders());
        if (mHeaders != null) {
            headers.putAll(mHeaders);
        }
        return headers;
    }

    @Override
    protected Response<T> parseNetworkResponse(final NetworkResponse response) {
        Response<T> result;
        try {
            // Decodes the bytes with the charset named in the Content-Type header;
            // HttpHeaderParser falls back to its default charset when none is given.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            result = Response.success(GsonDeserializer.fromJson(jsonString, mResponseClass),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Only an unsupported charset is turned into a ParseError here; exceptions thrown by
            // GsonDeserializer are not caught in this method.
            result = Response.error(new ParseError(e));
        }
        return result;
    }
}
