/*
 * Base for operations that post one JSON request and turn the reply into a typed response. A
 * subclass supplies getRequest and getUrl. executeAsync serialises the request, queues a POST on
 * the injected queue, and passes the reply through the hooks isBadData, onComplete and onFailure
 * before telling the listener.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.lang.reflect.ParameterizedType;
import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.service.tasks.TaskSuccessState;
import nz.co.garlerex.android.movie.abc.service.volley.requests.VistaVolleyPostRequest;

import unnamed.GsonSerializer;

/**
 * Service operation to post a json request and deserialise the json response
 */
public abstract class PostServiceOperation<TRequest, TResponse> extends ServiceOperation {

    private RequestQueue mRequestQueue;

    public PostServiceOperation(VistaApplication vistaApplication, RequestQueue requestQueue) {
        super(vistaApplication);
        mRequestQueue = requestQueue;
    }

    protected String getRequestBodyJson() {
        return GsonSerializer.toJson(getRequest());
    }

    /**
     * The default accepts every non-null reply; a subclass overrides it to turn a server-side
     * error code into a FailedBadData report.
     */
    protected boolean isBadData(TResponse response) {
        return false;
    }

    protected void onComplete(TResponse response) {

    }

    protected void onFailure() {

    }

    @Override
    public void executeAsync(final OperationCompletionListener listener, List<OperationResult> prerequisiteResults) {
        String body = getRequestBodyJson();
        VistaVolleyPostRequest request = new VistaVolleyPostRequest(getUrl(), body, getResponseClass(),
                new Response.Listener<TResponse>() {
                    @Override
                    public void onResponse(TResponse response) {
                        // A null reply skips isBadData and onComplete, calls onFailure, and
                        // reports FailedServerError with a result that carries no response.
                        if (response != null) {
                            if(isBadData(response)){
                                listener.onOperationFailure(TaskSuccessState.FailedBadData, new OperationResult(PostServiceOperation.this, response));
                            } else {
                                // onComplete runs before the listener is told, so any state a
                                // subclass stores there is already in place when the listener
                                // runs.
                                onComplete(response);
                                listener.onOperationComplete(new OperationResult(PostServiceOperation.this, response));
                            }
                        } else {
                            onFailure();
                            listener.onOperationFailure(TaskSuccessState.FailedServerError, new OperationResult(PostServiceOperation.this));
                        }
                    }
                },
                getErrorListener(listener)
        ){
            @Override
            protected Response<TResponse> parseNetworkResponse(NetworkResponse response)
            {
                Response<TResponse> parsed = PostServiceOperation.this.parseNetworkResponse(response);
                // The operation's own parseNetworkResponse returns null unless a subclass
                // overrides it, and a null makes the request fall back to VistaVolleyPostRequest's
                // standard parsing into the response class.
                return null == parsed ? super.parseNetworkResponse(response) : parsed;
            }
        };
        mRequestQueue.add(request);
    }

    protected Response<TResponse> parseNetworkResponse(NetworkResponse response)
    {
        return null;
    }

    protected abstract TRequest getRequest();
    protected abstract String getUrl();

    // Resolves TResponse from the concrete subclass's generic superclass
    public Class<TResponse> getResponseClass() {
        // Index 1 is the second type parameter, TResponse. If the runtime class's direct
        // superclass is not parameterized, the cast to ParameterizedType throws
        // ClassCastException.
        return (Class<TResponse>)((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[1];
    }


}
