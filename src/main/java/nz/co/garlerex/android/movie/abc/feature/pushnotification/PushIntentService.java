/*
 * Handles incoming GCM broadcasts that PushBroadcastReceiver hands over, on a worker thread. A
 * message of type "gcm" becomes a PendingNotification, which is saved, tracked, shown through
 * NotificationUpdater and announced on the Otto bus. Error and deleted-message types are dropped.
 * The wake lock is released once handling finishes.
 */
package nz.co.garlerex.android.movie.abc.feature.pushnotification;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.google.inject.Inject;

import nz.co.garlerex.android.movie.abc.appservice.TrackingService;
import nz.co.garlerex.android.movie.abc.dependencyinjection.Injection;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.PushReceivedNotification;

import com.squareup.otto.Bus;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class PushIntentService extends IntentService {
    public static final String TAG = "PushIntentService";

    @Inject
    private TrackingService mTrackingService;

    @Inject
    private NotificationUpdater mNotificationUpdater;

    @Inject
    private PendingNotificationStorage mPendingNotificationStorage;

    @Inject
    private Bus mBus;

    public PushIntentService() {
        super(TAG);

        Injection.getInjector().injectMembers(this);
    }

    /**
     * The order matters. The item is stored before update because update rebuilds the notification
     * from storage. The bus post comes last, so subscribers find the item already in storage.
     */
    private void sendNotification(Bundle extras) {
        PendingNotification pendingNotification = new PendingNotification();
        pendingNotification.body = extras.getString(PushConst.EXTRA_BODY);
        pendingNotification.action = extras.getString(PushConst.EXTRA_ACTION);
        pendingNotification.actionArg = extras.getString(PushConst.EXTRA_ACTION_ARG);
        pendingNotification.messageId = extras.getString(PushConst.EXTRA_MESSAGE_ID);

        mPendingNotificationStorage.addItem(pendingNotification);

        trackReceived(pendingNotification.messageId, pendingNotification.action, pendingNotification.actionArg);

        mNotificationUpdater.update();

        mBus.post(new PushReceivedNotification());
    }

    /**
     * Only pushes with an action are tracked, labelled with source "Push". A plain text message is
     * stored and shown but not tracked.
     */
    private void trackReceived(String messageId, String action, String actionArg) {
        if (action != null) {
            mTrackingService.trackReceived(messageId, "Push", action, actionArg);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
			/*
			 * Filter messages based on message type; other message types
			 * are ignored.
			 */

            if ("send_error".equals(messageType)) {
                String gcmMessage = "Send error: " + extras.toString();
            } else if ("deleted_messages".equals(messageType)) {
                String gcmMessage = "Deleted messages on server: " + extras.toString();
            }
			/*
			 * If a GCM message is received, assume it is pushed notification.
			 */
            else if ("gcm".equals(messageType)) {
                String gcmMessage = "Received: " + extras.toString();

                // Only this message type creates a notification the user can see.
                sendNotification(extras);
            }
        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        PushBroadcastReceiver.completeWakefulIntent(intent);
    }
}
