/*
 * Keeps the server-side push subscription of a loyalty member in step with the user's local push
 * setting. A synced flag in UserNotificationSettings records whether the last update went through:
 * login and logout clear it, and a Finished UpdateMemberNotification tagged TASK_TAG sets it.
 * syncIfNeeded sends the member with the device's registration ID, or an empty one when push is
 * off, but only while the flag is clear. Login waits SYNC_IF_NEEDED_DELAY before syncing, while
 * logout and push-status changes sync at once.
 */
package nz.co.garlerex.android.movie.abc.feature.login;

import android.os.Handler;

import com.google.inject.Inject;

import nz.co.garlerex.android.movie.abc.eventbus.events.LoyaltyMemberLoggedInEvent;
import nz.co.garlerex.android.movie.abc.eventbus.events.LoyaltyMemberLoggedOutEvent;
import nz.co.garlerex.android.movie.abc.eventbus.events.LoyaltyMemberPushStatusChangedEvent;
import nz.co.garlerex.android.movie.abc.feature.pushnotification.PushService;
import nz.co.garlerex.android.movie.abc.service.tasks.ServiceTaskManager;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.UpdateMemberNotification;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import unnamed.Member;
import unnamed.PushRegistration;

public class SyncMemberPushStatusService
{
    // Tag is needed so that this service does not react to other occurances of other services calling UpdateMemberNotification
    public final static Integer TASK_TAG = 1;

    /**
     * Delay in milliseconds for postDelayed, so 1000 is one second.
     */
    private static final int SYNC_IF_NEEDED_DELAY = 1000;

    private ServiceTaskManager mServiceTaskManager;
    private UserNotificationSettings mUserNotificationSettings;
    private PushService mPushService;
    private Bus mBus;

    @Inject
    public SyncMemberPushStatusService(ServiceTaskManager serviceTaskManager, UserNotificationSettings userNotificationSettings, PushService pushService, Bus bus)
    {
        mServiceTaskManager = serviceTaskManager;
        mUserNotificationSettings = userNotificationSettings;
        mPushService = pushService;
        mBus = bus;
        mBus.register(this);
    }

    private Member buildMemberObjectToSend(Member member)
    {
        Member memberToSend = member.cloneMember();
        // When push is disabled, an empty registration string is sent in place of the device's ID.
        if (mUserNotificationSettings.isPushEnabled())
        {
            memberToSend.PushNotificationSubscription = new PushRegistration(mPushService.getRegistrationId());
        }
        else
        {
            memberToSend.PushNotificationSubscription = new PushRegistration("");
        }
        return memberToSend;
    }

    private boolean hasPushStatusChanged()
    {
        return !mUserNotificationSettings.isPushStatusSynced();
    }

    private void setPushStatusSynced()
    {
        mUserNotificationSettings.setPushStatusSynced(true);
    }

    @Subscribe
    public void onLoyaltyMemberLoggedInEvent(LoyaltyMemberLoggedInEvent event)
    {
        // Clearing the flag makes the next syncIfNeeded send even if an earlier update had
        // finished.
        mUserNotificationSettings.setPushStatusSynced(false);
        syncIfNeededDelayed(event.member);
    }

    @Subscribe
    public void onLoyaltyMemberLoggedOutEvent(LoyaltyMemberLoggedOutEvent event)
    {
        mUserNotificationSettings.setPushStatusSynced(false);
        // Logout syncs immediately, using the member carried on the event.
        syncIfNeeded(event.member);
    }

    @Subscribe
    public void onMemberPushStatusChangedEvent(LoyaltyMemberPushStatusChangedEvent event)
    {
        // The flag is not cleared here, so this sends only if the flag is already false.
        syncIfNeeded(event.member);
    }

    @Subscribe
    public void onUpdateMemberNotification(UpdateMemberNotification notification)
    {
        // Checking the tag means updates posted with other tags leave the synced flag untouched.
        if (notification.getTag() == TASK_TAG)
        {
            switch (notification.getState().state)
            {
                case Finished:
                    setPushStatusSynced();
                    break;
            }
        }
    }

    public void syncIfNeeded(Member member)
    {
        // A null member or an already synced status sends nothing. The flag stays false until the
        // Finished notification, so each call made before then starts another update.
        if (member != null && hasPushStatusChanged())
        {
            mServiceTaskManager.updateLoyaltyMember(buildMemberObjectToSend(member), TASK_TAG);
        }
    }

    public void syncIfNeededDelayed(final Member member)
    {
        // new Handler() binds to the calling thread's Looper, so the delayed run executes on that
        // thread. The flag is re-checked when it fires, so nothing is sent if a sync finished in
        // the meantime.
        Handler syncIfNeededHandler = new Handler();
        syncIfNeededHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                syncIfNeeded(member);
            }
        }, SYNC_IF_NEEDED_DELAY);
    }
}
