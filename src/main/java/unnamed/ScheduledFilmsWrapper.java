/*
 * Wraps a list of scheduled films that Gson reads and writes under the JSON key value; the list is
 * held by reference.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ScheduledFilmsWrapper {
    @SerializedName("value")
    private List<ScheduledFilm> mValue;

    public ScheduledFilmsWrapper(List<ScheduledFilm> scheduledFilms) {
        mValue = scheduledFilms;
    }

    public List<ScheduledFilm> getValue() {
        return mValue;
    }
}
