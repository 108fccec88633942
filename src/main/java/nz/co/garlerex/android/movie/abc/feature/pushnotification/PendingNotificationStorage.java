package nz.co.garlerex.android.movie.abc.feature.pushnotification;

import java.util.Set;

/**
 * The push notifications not yet opened, kept across starts.
 */
public interface PendingNotificationStorage {

    /**
     * @return false when nothing was stored.
     */
    boolean addItem(PendingNotification item);

    Set<PendingNotification> getAll();

    /**
     * Removes every notification of the loyalty message.
     *
     * @return false when none was stored.
     */
    boolean remove(String loyaltyMessageId);

    void removeAll();
}
