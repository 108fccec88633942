/*
 * Task notification that can also carry a list of activity records, set after construction.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.notifications;

import java.util.List;

import nz.co.garlerex.android.movie.abc.service.tasks.TaskState;

import unnamed.ActivityRecord;

public class AddMemberActivityNotification extends TaskNotification {

    /**
     * Null until setItems is called, because the constructor does not set it.
     */
    private List<ActivityRecord> mItems;

    public AddMemberActivityNotification(TaskState state) {
        super(state);
    }

    public List<ActivityRecord> getItems() {
        return mItems;
    }
    public void setItems(List<ActivityRecord> items) {
        mItems = items;
    }

}
