package nz.co.garlerex.android.movie.abc.service.tasks.notifications;

/**
 * Posted when a push message has been received.
 */
public class PushReceivedNotification {
}
