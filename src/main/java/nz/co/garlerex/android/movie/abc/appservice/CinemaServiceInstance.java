package nz.co.garlerex.android.movie.abc.appservice;

/**
 * Static access to the app's shared CinemaService, for classes that are not injected.
 */
public class CinemaServiceInstance {

    private CinemaServiceInstance() {
    }

    public static CinemaService get() {
        return ServiceFactory.INSTANCE.createCinemaService();
    }
}
