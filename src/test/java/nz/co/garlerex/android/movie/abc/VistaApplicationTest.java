/*
 * Runs the real application against StubServer and checks two things: that start-up loads cinemas,
 * films, sessions and the other reference data, and how the app turns task notifications into
 * ACTIVE and QUIET network states on the event bus. Each test first waits for the start-up loads
 * to end, and the After step resets the statics that Robolectric keeps between tests.
 */
package nz.co.garlerex.android.movie.abc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import nz.co.garlerex.android.movie.abc.dataprovider.DataProvider;
import nz.co.garlerex.android.movie.abc.eventbus.VistaEventBus;
import nz.co.garlerex.android.movie.abc.eventbus.events.NetworkStateChangeEvent;
import nz.co.garlerex.android.movie.abc.eventbus.events.NetworkStateChangeEvent.NetworkState;
import nz.co.garlerex.android.movie.abc.models.Cinema;
import nz.co.garlerex.android.movie.abc.models.Film;
import nz.co.garlerex.android.movie.abc.service.tasks.TaskState;
import nz.co.garlerex.android.movie.abc.service.tasks.TaskSuccessState;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.NetworkTaskNotification;

/** The start-up and its background data load, against the cinema server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VistaApplicationTest {

    @BeforeClass
    public static void serve() throws Exception {
        StartApp.serve();
    }

    @After
    public void finish() throws Exception {
        TestApp.finish();
    }

    /**
     * JUnit makes a new instance for each test, so this reads the application Robolectric made for
     * that test.
     */
    private final VistaApplication app = VistaApplication.getCurrent();
    private final List<NetworkState> networkStates = new ArrayList<>();

    /**
     * Otto calls this only after the register in the network test; it records each posted state in
     * order.
     */
    @Subscribe
    public void onNetworkStateChange(NetworkStateChangeEvent event) {
        networkStates.add(event.state);
    }

    private void waitForTheStartLoads() throws Exception {
        StartApp.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // All three must hold, the last being a QUIET network state, so the start-up's
                // later requests have ended too and cannot post states into the network test.
                return app.getDataProvider().getSessionData().haveSessionsForFilm("HO00001001")
                        && app.getDataProvider().getGenreData().hasData()
                        && app.produceNetworkState().state == NetworkState.QUIET;
            }
        });
    }

    @Test
    public void startLoadsTheServersCinemasAndFilmsAndThenTheirSessions() throws Exception {
        waitForTheStartLoads();

        DataProvider data = app.getDataProvider();
        List<String> cinemas = new ArrayList<>();
        for (Cinema cinema : data.getCinemaData().getData()) {
            cinemas.add(cinema.getName());
        }
        // containsAll rather than equality, so extra cinemas from the server don't fail the test;
        // the list's text becomes the failure message.
        assertTrue(cinemas.toString(), cinemas.containsAll(Arrays.asList("Riverside", "Hilltop", "Harbourside")));
        List<String> films = new ArrayList<>();
        for (Film film : data.getFilmData().getData()) {
            films.add(film.getTitle());
        }
        assertTrue(films.toString(), films.contains("The Long Harbour"));
        assertFalse(data.getSessionData().getSessionsForCinema("0001").isEmpty());
        assertTrue(data.getAttributeData().hasData());
        assertTrue(data.getSiteGroupData().hasData());
    }

    @Test
    public void networkStateIsActiveWhileRequestsRunAndQuietWhenTheCountFallsToZero() throws Exception {
        waitForTheStartLoads();
        // Registered only after the start-up loads, with the list cleared, so states from the
        // app's own requests are not counted.
        VistaEventBus.INSTANCE.getBus().register(this);
        networkStates.clear();

        // Read as a count of running requests, the posts leave 1, 2, 2, 1, 0, 0, 1, 0; the
        // expected list has ACTIVE twice while it climbs, QUIET for each post that leaves it at
        // zero, and ACTIVE again when the next start lifts it to 1.
        post(TaskSuccessState.Started);
        post(TaskSuccessState.Started);
        post(TaskSuccessState.Running);
        post(TaskSuccessState.FailedNetworkError);
        post(TaskSuccessState.Finished);
        // one more end than starts: the count stays at zero, so the next start is active again
        post(TaskSuccessState.FailedServerError);
        post(TaskSuccessState.Started);
        post(TaskSuccessState.FailedBadData);

        assertEquals(Arrays.asList(NetworkState.ACTIVE, NetworkState.ACTIVE, NetworkState.QUIET,
                NetworkState.QUIET, NetworkState.ACTIVE, NetworkState.QUIET), networkStates);
    }

    /**
     * Calls the app's handler directly with a notification wrapping the given state, so no real
     * request is needed.
     */
    private void post(TaskSuccessState state) {
        app.onNetworkTaskNotification(new NetworkTaskNotification(new TaskState("test", state, 0)));
    }
}
