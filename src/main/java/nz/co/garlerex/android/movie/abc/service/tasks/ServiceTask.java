/*
 * Runs a subclass's operations one after another, each asynchronously, starting the next step from
 * the previous step's completion callback. execute starts a run by resetting the index and the
 * result list, and performNextOperation then recurses through the callbacks. On success it records
 * the result, calls handleOperationSuccess and advances; on failure it records the result, calls
 * handleOperationFailure and reports the failure state to the listener without going further. Once
 * the index passes the end, the task is marked finished, handleTaskCompleted receives all results
 * and the listener gets TaskSuccessState.Finished.
 */
package nz.co.garlerex.android.movie.abc.service.tasks;

import java.util.ArrayList;
import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.TaskNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation.OperationCompletionListener;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation.OperationResult;

/**
 * A ServiceTask is composed of a list of discrete operations and attempts to perform each of
 * them in order. The task stops at the first failing operation and reports the collected
 * operation results to its completion listener.
 */
public abstract class ServiceTask {
    private Integer mNotificationTag;

    private VistaApplication mVistaApplication;
    private boolean mFinished;
    /**
     * Set by execute so that a second call does not start another run.
     */
    private boolean mRunning;

    /**
     * The same list is passed to every operation and to the listener, so each of them sees results
     * added later.
     */
    List<OperationResult> mOperationResults;
    /**
     * Indexes into the list from getOperations, which is fetched again on every step, so
     * subclasses need to return the same list each time.
     */
    int mCurrentOperation;

    TaskCompletionListener mCompletionListener;

    public ServiceTask(VistaApplication vistaApplication, TaskCompletionListener completionListener) {
        mVistaApplication = vistaApplication;
        mCompletionListener = completionListener;
    }

    protected abstract List<ServiceOperation> getOperations();

    protected VistaApplication getVistaApplication() {
        return mVistaApplication;
    }

    final void performNextOperation() {
        final List<ServiceOperation> operations = getOperations();
        // A null list counts as empty, so the task finishes at once with no results.
        if (operations != null && mCurrentOperation < operations.size()) {
            final ServiceOperation operation = operations.get(mCurrentOperation);
            operation.executeAsync(new OperationCompletionListener() {
                public void onOperationComplete() {
                    // When the operation supplies no result, a default result is built around the
                    // operation itself.
                    final OperationResult result = new OperationResult(operation);
                    mOperationResults.add(result);
                    handleOperationSuccess(result);
                    mCurrentOperation++;
                    performNextOperation();
                }

                public void onOperationComplete(OperationResult result) {
                    mOperationResults.add(result);
                    handleOperationSuccess(result);
                    mCurrentOperation++;
                    performNextOperation();
                }

                // A failure leaves mCurrentOperation and mFinished unchanged and skips
                // handleTaskCompleted. The listener receives the operation's snapshot state rather
                // than Finished.
                public void onOperationFailure(TaskSuccessState snapshot) {
                    final OperationResult result = new OperationResult(operation);
                    mOperationResults.add(result);
                    handleOperationFailure(result, snapshot);
                    mCompletionListener.onTaskComplete(ServiceTask.this, snapshot, mOperationResults);
                }

                public void onOperationFailure(TaskSuccessState snapshot, OperationResult result) {
                    mOperationResults.add(result);
                    handleOperationFailure(result, snapshot);
                    mCompletionListener.onTaskComplete(ServiceTask.this, snapshot, mOperationResults);
                }
            }, mOperationResults);

        } else {
            // Reached when the index equals the size; for example, after three successes on a
            // three-operation list the index is 3.
            mFinished = true;
            handleTaskCompleted(new OperationResults(mOperationResults));
            mCompletionListener.onTaskComplete(ServiceTask.this, TaskSuccessState.Finished, mOperationResults);
        }
    }

    protected void handleOperationSuccess(OperationResult result) {
    }

    protected void handleOperationFailure(OperationResult result, TaskSuccessState successSnapshot) {
    }

    protected void handleTaskCompleted(OperationResults results) {
    }

    public abstract Class<? extends TaskNotification> getNotificationClass();

    public Integer getNotificationTag() {
        return mNotificationTag;
    }

    public boolean isFinished() {
        return mFinished;
    }

    public void setCompletionListener(TaskCompletionListener completionListener) {
        mCompletionListener = completionListener;
    }

    protected void setFinished(boolean finished) {
        mFinished = finished;
    }

    public abstract String name();

    public void configureNotification(TaskNotification notification, List<OperationResult> results) {
    }

    public void setNotificationTag(Integer notificationTag) {
        mNotificationTag = notificationTag;
    }

    /**
     * Returns true when a run starts or one is already under way and not finished, and false once
     * the task is finished. A finished task is never started again.
     */
    public boolean execute() {
        if (!mFinished && !mRunning) {
            mRunning = true;
            mCurrentOperation = 0;
            mOperationResults = new ArrayList<OperationResult>();
            performNextOperation();
        } else {
            return !mFinished;
        }
        return true;
    }

    /**
     * Called once per run, either at the first failure or after the last operation.
     */
    public static interface TaskCompletionListener {
        public void onTaskComplete(ServiceTask task, TaskSuccessState state, List<OperationResult> operationResults);
    }
}
