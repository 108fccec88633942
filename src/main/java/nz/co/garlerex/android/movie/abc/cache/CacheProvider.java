package nz.co.garlerex.android.movie.abc.cache;

/**
 * A store of items by String key.
 */
public interface CacheProvider {

    <T> T getItem(String key);

    <T> T removeItem(String key);

    /**
     * Removes every item whose key starts with the given prefix.
     *
     * @return the number of items removed.
     */
    int removeItems(String keyPrefix);

    <T> boolean setItem(String key, T value);
}
