/*
 * Accepts a film when at least one cinema that CinemaData lists for it passes
 * CinemaFilterRegionPredicate, which is built from the filter data, location settings and location
 * service held here. The cinemas are looked up again on each call, and the first passing cinema
 * ends the search.
 */
package nz.co.garlerex.android.movie.abc.predicates;

import java.util.List;

import nz.co.garlerex.android.movie.abc.LocationService;
import nz.co.garlerex.android.movie.abc.dataprovider.data.CinemaData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.FilterData;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.LocationSettings;
import nz.co.garlerex.android.movie.abc.models.Cinema;
import nz.co.garlerex.android.movie.abc.models.Film;

import com.google.common.base.Predicate;

/**
 * Checks whether any of a film's cinemas lies within the filtered region.
 */
public class FilmFilterRegionPredicate implements Predicate<Film> {

    private CinemaData mCinemaData;
    private final FilterData mFilterData;
    private final LocationSettings mLocationSettings;
    private final LocationService mLocationService;

    public FilmFilterRegionPredicate(CinemaData cinemaData, FilterData filterData, LocationSettings locationSettings, LocationService locationService) {
        mCinemaData = cinemaData;
        mFilterData = filterData;
        mLocationSettings = locationSettings;
        mLocationService = locationService;
    }

    @Override
    public boolean apply(Film film) {
        List<Cinema> cinemas = mCinemaData.getCinemasForFilm(film.getID());
        if (cinemas != null) {
            // The region predicate is built only when the list is non-null; a null or empty list
            // returns false without consulting the region filter at all.
            CinemaFilterRegionPredicate cinemaRegionPredicate = new CinemaFilterRegionPredicate(mFilterData, mLocationSettings, mLocationService);
            for (Cinema c : cinemas) {
                if (cinemaRegionPredicate.apply(c)) {
                    return true;
                }
            }
        }
        return false;
    }

}
