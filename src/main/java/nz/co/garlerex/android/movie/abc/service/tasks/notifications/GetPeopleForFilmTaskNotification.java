/*
 * Notification for a task fetching people for a film, adding no fields to TaskNotification.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.notifications;

import nz.co.garlerex.android.movie.abc.service.tasks.TaskState;

public class GetPeopleForFilmTaskNotification extends TaskNotification {

    public GetPeopleForFilmTaskNotification(TaskState state) {
        super(state);
    }

}
