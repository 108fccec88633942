package nz.co.garlerex.android.movie.abc.db.loyalty;

import java.util.Set;

import unnamed.ActivityRecord;

/**
 * Storage for member activity records, added in sets and removed all at once.
 */
public interface MemberActivityStorage {

    /**
     * Adds new set of member activities to current activities.
     *
     * @param activities Set of member activities
     */
    void addActivities(Set<ActivityRecord> activities);

    Set<ActivityRecord> getMemberActivities();

    /**
     * Removes all activity records.
     */
    void removeAllActivities();
}
