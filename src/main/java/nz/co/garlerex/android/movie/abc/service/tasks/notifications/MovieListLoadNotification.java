package nz.co.garlerex.android.movie.abc.service.tasks.notifications;

/**
 * Posted when the films list has loaded, or failed to load.
 */
public class MovieListLoadNotification {

    public final boolean success;

    public MovieListLoadNotification(boolean success) {
        this.success = success;
    }
}
