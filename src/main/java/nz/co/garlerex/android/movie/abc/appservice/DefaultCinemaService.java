/*
 * Resolves cinema models by id, loyalty code or name. Id lookups check an in-memory cache before
 * the cinema data source, while the other two lookups always go to the data source. Only
 * cacheCinema writes to the cache, so a cinema fetched from the data source by getCinemaForId is
 * not cached by that call. A failed data lookup is logged and becomes a null result instead of an
 * exception.
 */
package nz.co.garlerex.android.movie.abc.appservice;

import com.google.inject.Inject;

import nz.co.garlerex.android.movie.abc.Mapper;
import nz.co.garlerex.android.movie.abc.cache.CacheProvider;
import nz.co.garlerex.android.movie.abc.dataprovider.data.CinemaData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.NoDataAvailableException;
import nz.co.garlerex.android.movie.abc.models.Cinema;

import unnamed.ErrorLogger;
import unnamed.StringUtils;

public class DefaultCinemaService implements CinemaService {

    /**
     * Cache key pattern for cinemas: id "12" gives the key "C:12".
     */
    private static final String CACHE_KEY_CINEMA_BY_ID = "C:%s";
    private final CinemaData mCinemaData;
    private final CacheProvider mCacheProvider;

    @Inject
    public DefaultCinemaService(CacheProvider cacheProvider,
                                CinemaData cinemaData) {
        this.mCinemaData = cinemaData;
        this.mCacheProvider = cacheProvider;
    }

    /**
     * Stores the cinema only when nothing is cached under its key yet, so the first cinema cached
     * for an id is kept and later ones are ignored. Cinemas with empty ids are skipped, and a null
     * cinema fails on getId().
     */
    @Override
    public void cacheCinema(Cinema cinema) {
        if (!StringUtils.isEmpty(cinema.getId())) {
            if (mCacheProvider.getItem(String.format(CACHE_KEY_CINEMA_BY_ID, cinema.getId())) == null) {
                mCacheProvider.setItem(String.format(CACHE_KEY_CINEMA_BY_ID, cinema.getId()), cinema);
            }
        }
    }

    /**
     * Copies a persistent cinema into the model type through the shared Mapper; null input returns
     * null.
     */
    public Cinema convertCinema(nz.co.garlerex.android.movie.abc.models.persistent.Cinema persistentCinema) {
        if (persistentCinema == null) {
            return null;
        }

        return Mapper.INSTANCE.map(persistentCinema, Cinema.class);
    }

    @Override
    public Cinema getCinemaForId(String cinemaId) {
        // On a cache miss, an empty id returns null without asking the data source. Any other id
        // is looked up there, and the result is returned without being cached.
        Cinema cinema = (Cinema) mCacheProvider.getItem(String.format(CACHE_KEY_CINEMA_BY_ID, cinemaId));
        if (cinema == null) {
            if (StringUtils.isEmpty(cinemaId)) {
                cinema = null;
            } else {
                try {
                    cinema = mCinemaData.getCinemaForId(cinemaId);
                } catch (NoDataAvailableException e) {
                    // A cinema the data source cannot supply is logged, and the method returns
                    // null.
                    ErrorLogger.log(e, "getCinemaForId --> cinemaId(" + cinemaId + ")");
                }
            }
        }

        return cinema;
    }

    @Override
    public Cinema getCinemaForLoyaltyCode(String loyaltyCode) {
        // Bypasses the cache and goes straight to the data source.
        Cinema cinema = null;

        try {
            cinema = mCinemaData.getCinemaForLoyaltyCode(loyaltyCode);
        } catch (NoDataAvailableException e) {

            ErrorLogger.log(e, "getCinemaForLoyaltyCode --> NoDataAvailableException - loyaltyCode(" + loyaltyCode + ")");
        }

        return cinema;
    }

    @Override
    public Cinema getCinemaForName(String name) {
        Cinema cinema = null;
        try {
            cinema = mCinemaData.getCinemaForName(name);
        } catch (NoDataAvailableException e) {
            ErrorLogger.log(e, "getCinemaForName --> NoDataAvailableException - name(" + name + ")");
        }

        return cinema;
    }
}
