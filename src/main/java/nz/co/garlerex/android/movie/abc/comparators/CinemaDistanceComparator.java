/*
 * Orders cinemas nearest first by distance from a fixed user location. Cinemas without a location
 * go after every cinema that has one, and are ordered by name among themselves.
 */
package nz.co.garlerex.android.movie.abc.comparators;

import android.location.Location;

import java.util.Comparator;

import nz.co.garlerex.android.movie.abc.models.Cinema;

public class CinemaDistanceComparator implements Comparator<Cinema> {
    private Location mUserLocation;
    private final CinemaNameComparator mCinemaNameComparator;

    public CinemaDistanceComparator(Location userLocation) {
        mUserLocation = userLocation;
        mCinemaNameComparator = new CinemaNameComparator();
    }

    @Override
    public int compare(Cinema first, Cinema second) {
        // When either side lacks a location, distance can't be computed, so only which side has
        // one decides the order.
        if (!(first.hasLocation()) || !(second.hasLocation())) {
            if (!(first.hasLocation()) && !(second.hasLocation())) {
                return mCinemaNameComparator.compare(first,second);
            } else if (first.hasLocation()) {
                return -1;
            } else {
                return 1;
            }
        }
        // Distances are boxed and compared as Float, so a cinema 800 m away sorts before one 2500
        // m away.
        return Float.valueOf(first.getLocation().distanceTo(mUserLocation)).compareTo(Float.valueOf(second.getLocation().distanceTo(mUserLocation)));
    }
}
