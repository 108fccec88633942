/*
 * Turns the current contents of PendingNotificationStorage into one system notification, or
 * removes that notification when storage is empty. update reads every pending item and passes them
 * to buildNotification. buildNotification gets the text from buildNotificationBody and the tap
 * target from buildIntent, wraps the intent in a PendingIntent, and applies sound, vibration and
 * light defaults from UserNotificationSettings. Every call posts under the same id, so the
 * notification on screen is replaced in place rather than stacked.
 */
package nz.co.garlerex.android.movie.abc.feature.pushnotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.feature.login.UserNotificationSettings;
import nz.co.garlerex.android.movie.abc.ui.activities.MainActivity;

import com.google.common.base.Joiner;

public class NotificationUpdaterImpl implements NotificationUpdater {

    private static final String TAG = "NotificationUpdater";
    /**
     * One fixed id shared by notify and cancel, so at most one notification from this class is on
     * screen at a time.
     */
    public static final int NOTIFICATION_ID = 1;
    private Context mContext;
    private NotificationManager mNotificationManager;
    private PendingNotificationStorage mPendingNotificationStorage;
    private UserNotificationSettings mUserNotificationSettings;

    @Inject
    public NotificationUpdaterImpl(
            Context context,
            PendingNotificationStorage pendingNotificationStorage,
            UserNotificationSettings userNotificationSettings){
        mContext = context;
        mPendingNotificationStorage = pendingNotificationStorage;
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mUserNotificationSettings = userNotificationSettings;
    }

    /**
     * The list must not be empty: an empty list makes get(0) throw IndexOutOfBoundsException, and
     * update avoids this by checking the size first. Several items open the message list. A single
     * item with a null action opens message info; otherwise its action is matched
     * case-insensitively and actionArg goes into the matching extra. For example, action "Movie"
     * with actionArg "42" gives ACTION_SHOW_MOVIE_INFO with EXTRA_FILM_ID "42".
     */
    public Intent buildIntent(List<PendingNotification> pendingNotificationList) {
        Intent intent = new Intent(mContext, MainActivity.class);
        // SINGLE_TOP delivers the intent to an existing MainActivity at the top of the stack
        // instead of creating another one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Marks the launch as coming from a push. PushServiceImpl.processPush checks this flag
        // before it clears pending notifications.
        intent.putExtra(PushConst.EXTRA_IS_PUSH_NOTIFICATION, true);
        PendingNotification pending = null;

        if (pendingNotificationList.size() > 1) {
            intent.setAction("nz.co.garlerex.android.movie.abc.ACTION_SHOW_MESSAGES");
        } else {
            pending = pendingNotificationList.get(0);

            intent.putExtra("EXTRA_LOYALTY_MESSAGE_ID", pending.messageId);

            if (pending.action == null) {
                if (intent.hasExtra("EXTRA_LOYALTY_MESSAGE_ID")) {
                    intent.setAction("nz.co.garlerex.android.movie.abc.ACTION_SHOW_MESSAGE_INFO");
                }
            } else {
                String actionArgument = pending.actionArg;

                // An action that matches none of these branches leaves the intent with no action,
                // so MainActivity receives only the message id and the push flag.
                if (pending.action.equalsIgnoreCase("movieList")) {
                    intent.setAction("nz.co.garlerex.android.movie.abc.ACTION_SHOW_MOVIES");
                } else if (pending.action.equalsIgnoreCase("movie")) {
                    intent.setAction("nz.co.garlerex.android.movie.abc.ACTION_SHOW_MOVIE_INFO");
                    intent.putExtra("EXTRA_FILM_ID", actionArgument);
                } else if (pending.action.equalsIgnoreCase("recognition")) {
                    intent.setAction("nz.co.garlerex.android.movie.abc.ACTION_SHOW_RECOGNITION_INFO");
                    intent.putExtra("EXTRA_RECOGNITION_ID", actionArgument);
                } else if (pending.action.equalsIgnoreCase("url")) {
                    intent.setAction("nz.co.garlerex.android.movie.abc.ACTION_SHOW_URL_CONTENT");
                    intent.putExtra("EXTRA_URL", actionArgument);
                } else if (pending.action.equalsIgnoreCase("booking")) {
                    intent.setAction("nz.co.garlerex.android.movie.abc.ACTION_SHOW_BOOKING");
                    intent.putExtra("EXTRA_BOOKING_ID", actionArgument);
                } else if (pending.action.equalsIgnoreCase("launch")) {
                    intent.setAction("nz.co.garlerex.android.movie.abc.ACTION_SHOW_MESSAGE_INFO");
                }
            }
        }

        return intent;
    }

    public Notification buildNotification(Set<PendingNotification> pendingNotificationSet) {
        List<PendingNotification> pendingNotificationList = new ArrayList<PendingNotification>();
        pendingNotificationList.addAll(pendingNotificationSet);

        String body = buildNotificationBody(pendingNotificationList);

        Intent intent = buildIntent(pendingNotificationList);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
        // extras, so a tap always delivers the intent built for the latest pending set.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Bit mask built from the user's settings. For example, sound and lights on with vibration
        // off gives DEFAULT_SOUND | DEFAULT_LIGHTS; all three off gives 0, which means no default
        // sound, vibration or lights.
        int notificationDefaults = 0;
        if ( mUserNotificationSettings.isPushSoundEnabled()){
            notificationDefaults |= Notification.DEFAULT_SOUND;
        }
        if (mUserNotificationSettings.isPushVibrationEnabled() ){
            notificationDefaults |= Notification.DEFAULT_VIBRATE;
        }
        if ( mUserNotificationSettings.isPushLightEnabled() ){
            notificationDefaults |= Notification.DEFAULT_LIGHTS;
        }

        return new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.drawable.ic_stat_gcm)
                .setContentTitle(mContext.getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setDefaults(notificationDefaults)
                .build();
    }

    /**
     * Several items give a formatted header with the count, then each body on its own line, and
     * the Joiner skips null bodies. For example, bodies "A", null and "C" give the header for 3, a
     * newline, then "A\nC". A single item gives its body as is, which may be null. An empty list
     * throws here, as it does in buildIntent.
     */
    public String buildNotificationBody(List<PendingNotification> pendingNotificationList) {
        String body;
        if (pendingNotificationList.size() > 1) {
            body = String.format(mContext.getString(R.string.notification_bulk_body), pendingNotificationList.size()) + "\n";
            List<String> messageBodyList = new ArrayList<String>();
            for (PendingNotification item : pendingNotificationList) {
                messageBodyList.add(item.body);
            }

            Joiner joiner = Joiner.on("\n").skipNulls();
            body = body + joiner.join(messageBodyList);
        } else {
            body = pendingNotificationList.get(0).body;
        }
        return body;
    }

    @Override
    public void update() {

        // Storage may return null. Both null and an empty set cancel the notification, for example
        // after processPush has removed all items.
        Set<PendingNotification> pendingNotificationSet = mPendingNotificationStorage.getAll();

        if (pendingNotificationSet != null && pendingNotificationSet.size() > 0) {
            String message = pendingNotificationSet.size() + " pending notifications, building android notification to display...";

            Notification notification = buildNotification(pendingNotificationSet);
            mNotificationManager.notify(NOTIFICATION_ID, notification);
        } else {
            mNotificationManager.cancel(NOTIFICATION_ID);
        }
    }
}
