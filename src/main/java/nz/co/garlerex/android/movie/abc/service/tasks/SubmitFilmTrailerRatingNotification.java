/*
 * Declares no fields or methods; its single constructor forwards the TaskState to TaskNotification
 * unchanged.
 */
package nz.co.garlerex.android.movie.abc.service.tasks;

import nz.co.garlerex.android.movie.abc.service.tasks.notifications.TaskNotification;

public class SubmitFilmTrailerRatingNotification extends TaskNotification {

    public SubmitFilmTrailerRatingNotification(TaskState state) {
        super(state);
    }
}
