/*
 * Keeps cached values in a plain HashMap keyed by string; reads cast to the caller's type, and
 * prefix removal walks a copy of the keys.
 */
package nz.co.garlerex.android.movie.abc.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MemoryCacheProvider implements CacheProvider {
    private Map<String, Object> mItems = new HashMap<>();

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getItem(String key) {
        // The cast is unchecked, so a wrong T surfaces as a ClassCastException where the caller
        // assigns the result, not here.
        return (T)mItems.get(key);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T removeItem(String key) {
        T item = (T)mItems.get(key);
        mItems.remove(key);
        return item;
    }

    @Override
    public int removeItems(String keyPrefix) {
        int removedCount = 0;
        // The keys are copied first so that removeItem can delete entries while the loop runs,
        // without a ConcurrentModificationException.
        ArrayList<String> keys = new ArrayList<>(mItems.keySet());
        for (String key : keys) {
            if (key.startsWith(keyPrefix)) {
                removeItem(key);
                removedCount++;
            }
        }
        return removedCount;
    }

    @Override
    public <T> boolean setItem(String key, T value) {
        mItems.put(key, value);
        return false;
    }
}
