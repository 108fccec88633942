/*
 * Base class for task notifications, holding the task state, a list of operation results and an
 * optional integer tag. The one-argument constructor starts with a new empty list, while the other
 * two keep the list they are given as-is.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.notifications;

import java.util.ArrayList;
import java.util.List;

import nz.co.garlerex.android.movie.abc.service.tasks.TaskState;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation.OperationResult;

/**
 * Notification for service tasks.
 */
public abstract class TaskNotification {

    private TaskState mState;
    /**
     * Holds either a new empty list or the caller's list, depending on which constructor was used.
     */
    private List<OperationResult> mResults;
    /**
     * Null unless given to the three-argument constructor or set through setTag.
     */
    private Integer mTag;

    public TaskNotification(TaskState state) {
        mState = state;
        mResults = new ArrayList<>();
    }

    public TaskNotification(TaskState state, List<OperationResult> results) {
        mState = state;
        mResults = results;
    }

    public TaskNotification(TaskState state, List<OperationResult> results, Integer tag) {
        mState = state;
        mResults = results;
        mTag = tag;
    }

    /**
     * Returns the last entry, or null when the list is empty; three results, for example, give the
     * one at index 2. A null list passed to a constructor makes this throw NullPointerException.
     */
    public OperationResult getLastResultOrDefault() {
        return mResults.size() == 0
                ? null
                : mResults.get(mResults.size() - 1);
    }

    public List<OperationResult> getResults() {
        return mResults;
    }

    public TaskState getState() {
        return mState;
    }

    public Integer getTag() {
        return mTag;
    }

    public void setTag(Integer tag) {
        mTag = tag;
    }

}
