/*
 * Tallies how many times each distinct item occurs in a collection, with equality as defined by
 * the HashMap. After construction it answers count lookups, returning 0 for items never seen.
 */
package nz.co.garlerex.android.movie.abc.utils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CollectionGroupCounter<T> {

    private Map<T, Integer> lookup;

    public CollectionGroupCounter(Collection<T> collectionToCount) {
        lookup = new HashMap<>();
        for (T item : collectionToCount) {
            lookup.put(item, lookup.containsKey(item) ? lookup.get(item) + 1 : 1);
        }
    }

    public int getCount(T item) {
        return lookup.containsKey(item) ? lookup.get(item) : 0;
    }

    public Set<T> getUniqueItems() {
        // This is the map's live key view, so removing from it also drops those counts.
        return lookup.keySet();
    }

}
