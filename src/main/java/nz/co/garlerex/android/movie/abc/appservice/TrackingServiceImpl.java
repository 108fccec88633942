/*
 * Turns each tracking call into a single ActivityRecord carrying the current member id, UTC and
 * local times, status and text. The record goes to the server by queueing an AddMemberActivityTask
 * on ServiceTaskQueue. The constructor registers on the bus, so a task that fails with a network
 * error has its records saved in MemberActivityStorage. retryFailedItems later clears that storage
 * and resends the records, and a record that fails again is saved again by the same path.
 */
package nz.co.garlerex.android.movie.abc.appservice;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.db.loyalty.MemberActivityStorage;
import nz.co.garlerex.android.movie.abc.feature.pushnotification.PushConst;
import nz.co.garlerex.android.movie.abc.service.tasks.AddMemberActivityTask;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.AddMemberActivityNotification;

import unnamed.ActivityRecord;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

public class TrackingServiceImpl implements TrackingService {

    private static final String STATUS_ERROR = "ERROR";
    private static final String STATUS_SUCCESS = "OK";
    private static final String STATUS_WARNING = "Warning";

    private VistaApplication mApplication;
    private LoyaltyService mLoyaltyService;
    private ServiceTaskQueue mQueue;
    private MemberActivityStorage mActivityStorage;
    private Bus mBus;

    @Inject
    public TrackingServiceImpl(LoyaltyService loyaltyService,
                               VistaApplication application,
                               ServiceTaskQueue taskQueue,
                               MemberActivityStorage activityStorage,
                               Bus bus) {
        mLoyaltyService = loyaltyService;
        mApplication = application;
        mQueue = taskQueue;
        mActivityStorage = activityStorage;
        mBus = bus;

        mBus.register(this);
    }

    /**
     * Parses the message id; "42" gives 42, while null or non-numeric text such as "abc" gives 0.
     */
    private int getNumber(String number) {
        int num = 0;
        try {
            num = Integer.parseInt(number);
        } catch (NumberFormatException e) {
            // Not a number: fall back to 0
        }

        return num;
    }

    private void track(int messageId, String status, String source, String action, String actionArg, String text) {
        String logTag = TrackingServiceImpl.this.getClass().getCanonicalName();

        StringBuilder log = new StringBuilder();
        log.append("Tracking user action:").append("\n");
        log.append("Message ID:").append(" ").append(messageId).append("\n");
        log.append("Source:").append(" ").append(source).append("\n");
        log.append("Action:").append(" ").append(action).append("\n");
        log.append("Action Arg:").append(" ").append(actionArg).append("\n");
        log.append("Text:").append(" ").append(text);

        // MembershipId is null when there is no logged-in or anonymous member.
        ActivityRecord activityRecord = new ActivityRecord();
        activityRecord.MembershipId = mLoyaltyService.getCurrentLoyaltyMemberId();
        activityRecord.ActivityTimeUtc = new DateTime(DateTimeZone.UTC);
        activityRecord.ActivityTimeLocal = new DateTime();
        activityRecord.MessageId = messageId;
        activityRecord.Status = status;
        activityRecord.Text = text;

        // A null action is stored as an empty string; otherwise it is lowercased, so "OpenURL"
        // becomes "openurl".
        activityRecord.Action = action == null ? "" : action.toLowerCase();

        activityRecord.ActionArg = actionArg;
        activityRecord.Source = source;

        List<ActivityRecord> activityRecords = new ArrayList<ActivityRecord>();
        activityRecords.add(activityRecord);

        trackMemberActivities(activityRecords);
    }

    private void trackMemberActivities(List<ActivityRecord> activityRecords) {
        AddMemberActivityTask task = new AddMemberActivityTask(mApplication, null, activityRecords);
        // Queueing injects the task's members and starts it immediately; the outcome arrives later
        // as an AddMemberActivityNotification.
        mQueue.queue(task);
    }

    @Subscribe
    public void onAddMemberActivityFinished(AddMemberActivityNotification notification) {
        switch (notification.getState().state) {
            case FailedNetworkError:
                onAddMemberActivityNetworkFailure(notification.getItems());
                break;
            default:
                break;
        }
    }

    /**
     * Null or empty input stores nothing. Copying into a HashSet removes duplicates by
     * ActivityRecord equality before adding.
     */
    public void onAddMemberActivityNetworkFailure(List<ActivityRecord> records) {
        if (records != null && records.size() != 0) {
            mActivityStorage.addActivities(new HashSet<ActivityRecord>(records));
        }
    }

    @Override
    public void retryFailedItems() {
        Set<ActivityRecord> activities = mActivityStorage.getMemberActivities();

        // We should empty out the storage before attempting to re-track these activities.
        mActivityStorage.removeAllActivities();

        // All stored records are resent in one task; records that fail again come back through
        // onAddMemberActivityNetworkFailure into the storage that was just cleared.
        if (activities != null && activities.size() != 0) {
            trackMemberActivities(new ArrayList<>(activities));
        }
    }

    @Override
    public void trackError(String messageId, String source, String action, String actionArg) {
        // The text comes from PushConst for the given action.
        track(getNumber(messageId), STATUS_ERROR, source, action, actionArg, PushConst.getFailureString(action));
    }

    @Override
    public void trackMessageFailed(String messageId, String source) {
        // A null action is passed here and in trackMessageOpened, so the record's Action is an
        // empty string.
        track(getNumber(messageId), STATUS_ERROR, source, null, null, "Message Not Found");
    }

    @Override
    public void trackMessageOpened(String messageId, String source) {
        track(getNumber(messageId), STATUS_SUCCESS, source, null, null, "Message Opened");
    }

    @Override
    public void trackReceived(String messageId, String source, String action, String actionArg) {
        track(getNumber(messageId), STATUS_SUCCESS, source, action, actionArg, PushConst.getReceivedString(action));
    }

    @Override
    public void trackSuccess(String messageId, String source, String action, String actionArg) {
        track(getNumber(messageId), STATUS_SUCCESS, source, action, actionArg, PushConst.getSuccessString(action));
    }
}
