/*
 * Base for operations that issue one Volley GET and process the decoded reply. Subclasses supply
 * the URL and may override headers, timing, parsing and the bad-data and completion hooks.
 * executeAsync wires these into a VistaVolleyGetRequest and reports the outcome to the listener.
 * The reply type is found by reflection on the subclass's generic superclass, so a subclass must
 * name TResponse concretely within two levels of inheritance.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.lang.reflect.ParameterizedType;
import java.util.List;
import java.util.Map;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.service.tasks.TaskSuccessState;
import nz.co.garlerex.android.movie.abc.service.volley.requests.VistaVolleyGetRequest;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public abstract class GetServiceOperation<TResponse> extends ServiceOperation {

	public static String buildQueryUrl(final String url, List<NameValuePair> params) {
		// If the url doesn't end with '?', add one
		final String rootUrl = url.endsWith("?") ? url : url + "?";
		// Encode the params and return the URL
		return rootUrl + URLEncodedUtils.format(params, "utf-8");
	}

    private RequestQueue mRequestQueue;

    public GetServiceOperation(VistaApplication vistaApplication, RequestQueue requestQueue) {
        super(vistaApplication);
        mRequestQueue = requestQueue;
    }

    /**
     * Checks the runtime class's direct superclass, then the one above it. For example, a concrete
     * subclass of GetScheduledSessionsOperation resolves through the second check to
     * ScheduledFilmsWrapper. A deeper chain, or a raw superclass, throws ClassCastException.
     */
    @SuppressWarnings("unchecked")
    private Class<TResponse> getResponseClass() {
        if (getClass().getGenericSuperclass() instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) getClass().getGenericSuperclass();
            return (Class<TResponse>)parameterizedType.getActualTypeArguments()[0];
        }

        if (getClass().getSuperclass().getGenericSuperclass() instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) getClass().getSuperclass().getGenericSuperclass();
            return (Class<TResponse>)parameterizedType.getActualTypeArguments()[0];
        }

        throw new ClassCastException("The isn't a generate type containing a response class");
    }

    /**
     * Timeout, retry count and backoff feed the DefaultRetryPolicy in executeAsync. Volley grows
     * the timeout by timeout × multiplier on each retry, so the defaults give 30 s, then one retry
     * at 60 s.
     */
    protected int getTimeoutMs() {
        return 30000;
    }

    protected int getMaxRetries() {
        return 1;
    }

    protected float getBackoffMultiplier() {
        return 1;
    }

    protected abstract String getUrl();

    protected Map<String, String> getHeaders() {
        return null;
    }

    protected boolean isBadData(TResponse response) {
        return false;
    }

    protected void onFailure() {
    }

    protected void onComplete(TResponse response) {
    }

    /**
     * Returning null, as here, makes the request fall back to its own parsing.
     */
    protected Response<TResponse> parseNetworkResponse(NetworkResponse response) {
        return null;
    }

    @Override
    public final void executeAsync(final OperationCompletionListener listener, List<OperationResult> previousOperationResults) {
        // Hijack the volley parse network call and perform the parsing outside of the UI thread.
        // Any parsing we can't do outside of the UI thread should be overridden using the onComplete command

        VistaVolleyGetRequest<TResponse> request = new VistaVolleyGetRequest<TResponse>(getUrl(), getResponseClass(), new Response.Listener<TResponse>() {
            @Override
            public void onResponse(TResponse response) {
                // A null reply calls onFailure and reports FailedServerError. A reply flagged by
                // isBadData reports FailedBadData without calling onComplete. onComplete runs
                // before the listener is told, so stored data is in place when later steps run.
                if (response != null) {
                    if (isBadData(response)) {
                        listener.onOperationFailure(TaskSuccessState.FailedBadData, new OperationResult(GetServiceOperation.this, response));
                    } else {
                        onComplete(response);
                        listener.onOperationComplete(new OperationResult(GetServiceOperation.this, response));
                    }
                } else {
                    onFailure();
                    listener.onOperationFailure(TaskSuccessState.FailedServerError, new OperationResult(GetServiceOperation.this));
                }
            }
        }, getErrorListener(listener), getHeaders()) {
            @Override
            protected Response<TResponse> parseNetworkResponse(NetworkResponse response) {
                Response<TResponse> result = GetServiceOperation.this.parseNetworkResponse(response);
                if (result == null)
                    result = super.parseNetworkResponse(response);
                return result;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(getTimeoutMs(), getMaxRetries(), getBackoffMultiplier()));
        mRequestQueue.add(request);
    }
}
