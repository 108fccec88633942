package nz.co.garlerex.android.movie.abc.feature.pushnotification;

/**
 * Brings the notification bar in line with the pending notifications.
 */
public interface NotificationUpdater {

    void update();
}
