/*
 * Contract for push registration, handling the stored registration id, and processing intents
 * opened from notifications.
 */
package nz.co.garlerex.android.movie.abc.feature.pushnotification;

import android.content.Intent;

public interface PushService {
    void processPush(Intent intent);
    void registerPushNotificationIfNotPreviouslyRegistered();
    String getRegistrationId();
    void clearRegistrationId();
}
