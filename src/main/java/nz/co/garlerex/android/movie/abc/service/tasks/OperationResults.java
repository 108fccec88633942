package nz.co.garlerex.android.movie.abc.service.tasks;

import java.util.List;

import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation.OperationResult;

/**
 * The results of a task's operations, looked up by the type of their data.
 */
public class OperationResults {

    private final List<OperationResult> mResults;

    public OperationResults(List<OperationResult> results) {
        mResults = results;
    }

    /**
     * @return the data of the first result whose data is of the given type, or null when none is.
     */
    public <T> T getData(Class<T> dataClass) {
        if (mResults != null) {
            for (OperationResult result : mResults) {
                if (dataClass.isInstance(result.getData())) {
                    return dataClass.cast(result.getData());
                }
            }
        }
        return null;
    }
}
