/*
 * Persists a set of T as a string set in SharedPreferences, one JSON string per item, under a file
 * name and key that subclasses supply. addItems loads the current items, merges the new ones and
 * rewrites the whole set. getAll deserialises each string with modelClass. The preferences object
 * is opened lazily from the application context on first use. An empty store and an unreadable
 * entry both make getAll return null, and an unreadable entry also erases the stored key.
 */
package nz.co.garlerex.android.movie.abc.db.loyalty;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.inject.Inject;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.GsonDeserializer;
import unnamed.GsonSerializer;

public abstract class SharedPreferencesStorageBase<T> {

	private SharedPreferences mSharedPrefs;
	private Context mContext;

	@Inject
	public SharedPreferencesStorageBase(Context context) {
		mContext = context;
	}


	private Set<String> getLines() {
		Set<String> stringSet = getPrefs().getStringSet(storageKey(), null);
		return stringSet;
	}

	private SharedPreferences getPrefs() {
		if (mSharedPrefs == null) {
			mSharedPrefs = mContext.getApplicationContext().getSharedPreferences(storageFileName(), Context.MODE_PRIVATE);
		}

		return mSharedPrefs;
	}

	private void putLines(Set<String> items) {
		// commit writes synchronously, so the data is on disk before this returns.
		getPrefs().edit().putStringSet(storageKey(), items).commit();
	}


	public void addItems(List<T> items) {
		Set<T> toStore = getAll();

		if (toStore == null) {
			toStore = new HashSet<T>();
		}

		// Merging relies on T's equals and hashCode, so an item equal to a stored one replaces
		// nothing and adds nothing.
		toStore.addAll(items);

		Set<String> outputLines = new HashSet<String>();
		for (T value : toStore) {
			String jsonEntry = GsonSerializer.toJson(value);
			outputLines.add(jsonEntry);
		}

		putLines(outputLines);
	}

	public Set<T> getAll() {

		try {
			Set<String> lines = getLines();
			// An empty stored set is reported the same way as a missing key, as null rather than
			// an empty set.
			if (lines == null || lines.size() == 0) {
				return null;
			}

			Set<T> toReturn = new HashSet<T>();
			for (String line : lines) {
				T value = (T)GsonDeserializer.fromJson(line, modelClass());
				toReturn.add(value);
			}

			return toReturn;
		}
		catch (Exception e) {
			// Entries that fail to deserialise clear the whole store.
			removeAll();
			return null;
		}
	}

	public abstract Class modelClass();

	public void removeAll() {
		getPrefs().edit().remove(storageKey()).commit();
	}

	public int size() {
		// Calls getAll twice, deserialising every entry twice, and returns 0 after a failed read.
		return (getAll() != null ? getAll().size() : 0);
	}

	public abstract String storageFileName();

	public abstract String storageKey();
}
