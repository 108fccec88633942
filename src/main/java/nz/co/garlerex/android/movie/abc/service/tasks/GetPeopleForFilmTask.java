/*
 * Loads the people linked to a single film. Two operations are queued in order, both keyed by the
 * same film id: first the film-to-person links, then the persons themselves. The list is built
 * lazily once. The task's name includes the film id, and GetPeopleForFilmTaskNotification is the
 * notification type.
 */
package nz.co.garlerex.android.movie.abc.service.tasks;

import java.util.ArrayList;
import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetPeopleForFilmTaskNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.TaskNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.GetFilmPersonLinksOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.GetPersonsOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation;

public class GetPeopleForFilmTask extends ServiceTask {

    private List<ServiceOperation> mOperations;
    /**
     * This film id keys both operations and also forms the suffix of the task name.
     */
    private String mFilmId;

    public GetPeopleForFilmTask(VistaApplication application, TaskCompletionListener completionListener, String filmId) {
        super(application, completionListener);

        mFilmId = filmId;
    }

    @Override
    public Class<? extends TaskNotification> getNotificationClass() {
        return GetPeopleForFilmTaskNotification.class;
    }

    @Override
    protected List<ServiceOperation> getOperations() {
        // The list is built only on the first call, so later calls reuse the same two operations
        // in the same order.
        if (mOperations == null) {
            mOperations = new ArrayList<>();

            mOperations.add(new GetFilmPersonLinksOperation(getVistaApplication(), mFilmId));
            mOperations.add(new GetPersonsOperation(getVistaApplication(), mFilmId));
        }

        return mOperations;
    }

    @Override
    public String name() {
        // Including the film id makes tasks for different films carry different names.
        return "GetPeopleForFilm_" + mFilmId;
    }
}
