/*
 * Stores activity records through the generic preferences base class, which keeps each record as
 * one JSON string in a private preferences file. addActivities merges the given set into what is
 * already stored. getMemberActivities reads everything back and returns only records from the last
 * thirty days, or null when nothing is stored or the stored data could not be read. Older records
 * are only hidden on read and stay in storage until removeAllActivities clears the key.
 */
package nz.co.garlerex.android.movie.abc.db.loyalty;

import android.content.Context;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import unnamed.ActivityRecord;
import com.google.common.collect.Collections2;
import com.google.common.base.Predicate;
import org.joda.time.DateTime;

public class SharedPreferencesMemberActivityStorage
	extends SharedPreferencesStorageBase<ActivityRecord>
	implements MemberActivityStorage {

	/**
	 * Age limit in days, so a read at noon today keeps records after noon thirty days ago.
	 */
	private static int EXPIRY_DAY = 30;

	@Inject
	public SharedPreferencesMemberActivityStorage(Context context) {
		super(context);
	}

	@Override
	public void addActivities(Set<ActivityRecord> set) {
		// The base class takes a List, so the set is copied first; duplicates are merged again by
		// the base class's HashSet.
		ArrayList<ActivityRecord> activities = new ArrayList<>(set);
		addItems(activities);
	}

	@Override
	public HashSet<ActivityRecord> getMemberActivities() {
		Set<ActivityRecord> all = getAll();
		if (all == null) {
			return null;
		}

		final DateTime expiryDate = DateTime.now().minusDays(EXPIRY_DAY);

		// Keep only activities newer than the expiry date.
		Predicate<ActivityRecord> filter = new Predicate<ActivityRecord>() {
			@Override
			public boolean apply(ActivityRecord value) {
				// isAfter is strict, so a record stamped exactly at the cutoff instant is dropped.
				return value.ActivityTimeLocal.isAfter(expiryDate.toInstant());
			}
		};

		Collection<ActivityRecord> filterResult = Collections2.filter(all, filter);
		// Guava's filter returns a live view over the source set, so copying it gives callers a
		// detached, mutable set.
		return new HashSet<>(filterResult);
	}

	@Override
	public Class modelClass() {
		return ActivityRecord.class;
	}

	@Override
	public void removeAllActivities() {
		removeAll();
	}

	@Override
	public String storageFileName() {
		return "nz.co.garlerex.android.movie.abc.db.loyalty.activity";
	}

	@Override
	public String storageKey() {
		return "MemberActivityStorageKey";
	}
}
