/*
 * Caches seat layouts by session id in a Guava cache that holds at most four theatres, each
 * dropped 300 seconds after it was written. A read throws NoDataAvailableException on a miss, so
 * callers must fetch the layout again, and storing null removes the entry.
 */
package nz.co.garlerex.android.movie.abc.dataprovider.data;

import java.util.concurrent.TimeUnit;

import nz.co.garlerex.android.framework.model.seating.Theatre;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.Cache;

public class SeatingData {

    private Cache<String, Theatre> mTheatres;

    /**
     * Expiry counts from the last write, not the last read, so a stored layout is served for at
     * most five minutes.
     */
    private static final long SEAT_DATA_EXPIRY_SECONDS = 300;

    private static final long MAX_SEAT_DATA_COUNT = 4;

    public SeatingData() {
        mTheatres = CacheBuilder.newBuilder().maximumSize(MAX_SEAT_DATA_COUNT).expireAfterWrite(SEAT_DATA_EXPIRY_SECONDS,
                                                                                                TimeUnit.SECONDS).build();
    }

    /**
     * A layout that was never stored, was evicted or has expired all look the same here:
     * getIfPresent returns null and the exception is thrown.
     */
    public Theatre getSeatsForSession(final String sessionId) throws NoDataAvailableException {
        final Theatre theatre = mTheatres.getIfPresent(sessionId);
        if (theatre == null) {
            throw new NoDataAvailableException();
        }
        return theatre;
    }

    public void putSeatsForSession(final String sessionId, final Theatre theatre) {

        // Guava caches reject null values, so a null theatre is turned into an invalidation
        // instead.
        if (theatre == null) {
            resetSeatsForSession(sessionId);
        } else {
            mTheatres.put(sessionId, theatre);
        }
    }

    public void resetSeatsForSession(final String sessionId) {
        mTheatres.invalidate(sessionId);
    }
}
