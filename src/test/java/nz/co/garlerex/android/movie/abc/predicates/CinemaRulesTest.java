/*
 * Robolectric-run tests check the distance order of cinemas around a fixed device location, and
 * four cinema filters. Both tests share five fixture cinemas, two of which have no coordinates, so
 * both the sort and the filters see that case.
 */
package nz.co.garlerex.android.movie.abc.predicates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.location.Location;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import nz.co.garlerex.android.movie.abc.comparators.CinemaDistanceComparator;
import nz.co.garlerex.android.movie.abc.models.Cinema;

/** The rules the cinemas list rests on: the distance order and the cinema filters. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CinemaRulesTest {

    /**
     * Builds a bare Cinema; null latitude and longitude make a cinema with no known location.
     */
    private static Cinema cinema(String id, String name, Double latitude, Double longitude) {
        Cinema cinema = new Cinema();
        cinema.setId(id);
        cinema.setName(name);
        cinema.setLatitude(latitude);
        cinema.setLongitude(longitude);
        return cinema;
    }

    /**
     * From here(), Riverside lies about 0.46 km away (0.0034° latitude ≈ 0.38 km, 0.003° longitude
     * ≈ 0.27 km) and Hilltop about 5.8 km, while Harbourside is hundreds of kilometres off.
     */
    private final Cinema riverside = cinema("0001", "Riverside", -36.8446, 174.7660);
    private final Cinema hilltop = cinema("0002", "Hilltop", -36.8790, 174.7100);
    private final Cinema harbourside = cinema("0003", "Harbourside", -43.5320, 172.6306);
    private final Cinema pending = cinema("0004", "Pending", null, null);
    private final Cinema annex = cinema("0005", "Annex", null, null);

    /**
     * Fixed coordinates keep every distance, and so each assertion, deterministic.
     */
    private static Location here() {
        Location here = new Location("gps");
        here.setLatitude(-36.8480);
        here.setLongitude(174.7630);
        return here;
    }

    @Test
    public void nearestFirstAndThoseWithoutALocationLastByName() {
        List<Cinema> cinemas = new ArrayList<>(Arrays.asList(pending, harbourside, annex, hilltop, riverside));
        // Pending goes in before Annex, so the expected Annex-then-Pending tail shows that cinemas
        // without a location are ordered by name, not kept in input order.
        Collections.sort(cinemas, new CinemaDistanceComparator(here()));
        List<String> names = new ArrayList<>();
        for (Cinema cinema : cinemas) {
            names.add(cinema.getName());
        }
        assertEquals("[Riverside, Hilltop, Harbourside, Annex, Pending]", names.toString());
    }

    @Test
    public void cinemaFilters() {
        // 5 km around the device: a cinema without a location, or no known device location, passes.
        assertTrue(new CinemaLocationPredicate(here(), 5000).apply(riverside));
        // Hilltop's roughly 5.8 km falls just outside the 5000 m radius.
        assertFalse(new CinemaLocationPredicate(here(), 5000).apply(hilltop));
        assertTrue(new CinemaLocationPredicate(here(), 5000).apply(pending));
        assertTrue(new CinemaLocationPredicate(null, 5000).apply(harbourside));

        // A lone blank excluded id excludes nothing.
        assertFalse(new CinemaNotExcludedPredicate(new String[] {"0002"}).apply(hilltop));
        assertTrue(new CinemaNotExcludedPredicate(new String[] {" "}).apply(hilltop));

        assertTrue(new CinemaIdListPredicate(Arrays.asList("0003")).apply(harbourside));
        // An empty id list lets no cinema through.
        assertFalse(new CinemaIdListPredicate(new ArrayList<String>()).apply(harbourside));

        // Lowercase "hill" matches the name Hilltop, so the text match ignores case.
        assertTrue(new CinemaTextPredicate(Arrays.asList("hill")).apply(hilltop));
        assertFalse(new CinemaTextPredicate(Arrays.asList("hill")).apply(riverside));
    }
}
