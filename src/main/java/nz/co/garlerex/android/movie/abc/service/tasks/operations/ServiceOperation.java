/*
 * Base for asynchronous server calls: each subclass implements executeAsync to send its work and
 * reports back through an OperationCompletionListener rather than through a return value.
 * getErrorListener turns a Volley error into a failure state for that listener. OperationResult
 * bundles the reporting operation with an optional result code, message and data object for the
 * listener to read.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.service.tasks.TaskSuccessState;

import unnamed.ResultCode;

/**
 * Represents a single service operation call
 * The service operation can be executed asynchronously by invoking executeAsync first,
 * and checking back in the result when ready
 * There is no return value explicitly provided, instead the service operation is
 * expected to updated values associated with it, and these may be accessed later
 */
public abstract class ServiceOperation {

    /**
     * Set once by the constructor; subclasses reach the data provider and Volley queue through it.
     */
    private VistaApplication mVistaApplication;

    protected VistaApplication getVistaApplication() {
        return mVistaApplication;
    }

    public ServiceOperation(VistaApplication vistaApplication) {
        mVistaApplication = vistaApplication;
    }

    /**
     * Subclasses here return as soon as their request is queued and report the outcome later
     * through the listener.
     */
    public abstract void executeAsync(OperationCompletionListener listener, List<OperationResult> dependencyResults);

    protected Response.ErrorListener getErrorListener(final OperationCompletionListener listener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network error is the default: no network response at all, or any status other
                // than 200, is reported as a connection failure. Only a response with status 200
                // that still reached the error path is reported as a server error instead.
                TaskSuccessState failureState = TaskSuccessState.FailedNetworkError;

                if (error.networkResponse != null) {
                    if (error.networkResponse.statusCode == 200) {
                        failureState = TaskSuccessState.FailedServerError;
                    }
                }

                listener.onOperationFailure(failureState);
            }
        };
    }

    /**
     * Told when an operation completes or fails, with its result where it has one.
     */
    public interface OperationCompletionListener {
        void onOperationComplete();

        /**
         * Used when the operation has data or a code to hand back, such as migrated bookings or a
         * raw server response.
         */
        void onOperationComplete(OperationResult result);

        void onOperationFailure(TaskSuccessState successState);

        /**
         * Failure variant that carries details, for example the server's non-OK ResultCode.
         */
        void onOperationFailure(TaskSuccessState successState, OperationResult result);
    }

    /**
     * The operation is fixed at construction; code, message and data can still be changed through
     * setters afterwards. Any field a constructor is not given stays null.
     */
    public static class OperationResult {

        private ServiceOperation mOperation;

        public ServiceOperation getOperation() {
            return mOperation;
        }
        private ResultCode mResultCode;

        public ResultCode getResultCode() {
            return mResultCode;
        }

        public void setResultCode(ResultCode resultCode) {
            mResultCode = resultCode;
        }

        private String mMessage;

        public String getMessage() {
            return mMessage;
        }

        public void setMessage(String message) {
            mMessage = message;
        }

        private Object mData;

        public Object getData() {
            return mData;
        }

        public void setData(Object data) {
            mData = data;
        }

        public OperationResult(ServiceOperation operation) {
            mOperation = operation;
        }

        public OperationResult(ServiceOperation operation, String message) {
            this(operation);
            mMessage = message;
        }

        public OperationResult(ServiceOperation operation, String message, Object data) {
            this(operation);
            mMessage = message;
            mData = data;
        }

        /**
         * A String argument picks the message constructor over this Object one, because Java
         * chooses overloads by the static type of the argument.
         */
        public OperationResult(ServiceOperation operation, Object data) {
            this(operation);
            mData = data;
        }

        public OperationResult(ServiceOperation operation, ResultCode resultCode) {
            this(operation);
            mResultCode = resultCode;
        }

        public OperationResult(ServiceOperation operation, ResultCode resultCode, Object data) {
            this(operation);
            mResultCode = resultCode;
            mData = data;
        }
    }
}
