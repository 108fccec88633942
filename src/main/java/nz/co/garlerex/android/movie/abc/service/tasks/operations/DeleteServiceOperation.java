/*
 * Sends an HTTP DELETE that carries a JSON body and reports the outcome to an
 * OperationCompletionListener. Subclasses supply the URL and the request object. executeAsync
 * serializes that object and sends it through HttpDeleteWithBodyHelper. In the reply callback it
 * parses the body into the class's second type argument, then picks success or failure from the
 * status code and isBadData.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import com.android.volley.RequestQueue;

import java.lang.reflect.ParameterizedType;
import java.net.URI;
import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.service.tasks.TaskSuccessState;

import unnamed.GsonDeserializer;
import unnamed.GsonSerializer;
import unnamed.HttpClientProvider;

public abstract class DeleteServiceOperation<TRequest, TResponse> extends ServiceOperation {

    private RequestQueue mRequestQueue;

    protected abstract TRequest getRequest();

    public DeleteServiceOperation(VistaApplication vistaApplication) {
        super(vistaApplication);
    }

    protected abstract String getUrl();

    /**
     * Consulted only for a 200 reply; returning true turns that reply into FailedServerError. The
     * default accepts every parsed response.
     */
    protected boolean isBadData(TResponse responseData) {
        return false;
    }

    protected void onFailure() {

    }

    protected void onComplete(TResponse response) {

    }

    /**
     * Resolves TResponse at runtime as the second type argument of getClass()'s generic
     * superclass. For example, a class declared as extends DeleteServiceOperation<Foo, Bar> yields
     * Bar.class. A subclass that does not extend this class directly with concrete types makes
     * these casts throw.
     */
    final Class<TResponse> getResponseClass() {
        return ((Class<TResponse>) ((ParameterizedType) getClass().getGenericSuperclass())
                .getActualTypeArguments()[1]);
    }

    /**
     * Overridable, so a subclass can send a body other than its serialized getRequest().
     */
    protected String getRequestBodyJson() {
        return GsonSerializer.toJson(getRequest());
    }

    @Override
    public final void executeAsync(final OperationCompletionListener listener, List<OperationResult> previousResults) {
        final String postBody = getRequestBodyJson();

        HttpDeleteWithBodyHelper.deleteAsync(
                HttpClientProvider.getHttpClient(getVistaApplication()),
                URI.create(getUrl()),
                HttpDeleteWithBodyHelper.getJsonRequestHeaders(),
                postBody,
                null,
                new HttpDeleteWithBodyHelper.DeleteListener() {

                    @Override
                    public void deleteResponse(int code, String content, URI requestUri, Object token) {
                        try {
                            Class<TResponse> clazz = getResponseClass();
                            // Parsing happens before the status check, so a body that cannot be
                            // parsed ends in the catch and reports FailedBadData on any status
                            // code.
                            TResponse deleteResponse = GsonDeserializer.fromJson(content, clazz);
                            // Only 200 counts as success; any other status, for example 201, is
                            // reported as FailedServerError even when its body parsed.
                            if (code == 200) {
                                if (!isBadData(deleteResponse)) {
                                    listener.onOperationComplete(new OperationResult(DeleteServiceOperation.this));
                                } else {
                                    listener.onOperationFailure(TaskSuccessState.FailedServerError, new OperationResult(DeleteServiceOperation.this));
                                }
                            } else {
                                listener.onOperationFailure(TaskSuccessState.FailedServerError, new OperationResult(DeleteServiceOperation.this));
                            }

                        } catch (Exception ex) {
                            // Also reached when getResponseClass cannot resolve the type. This
                            // failure passes no OperationResult, unlike the two FailedServerError
                            // paths.
                            listener.onOperationFailure(TaskSuccessState.FailedBadData);
                        }
                    }

                }
        );
    }
}
