/*
 * Creates an anonymous loyalty member, carrying the device's push registration ID, for a user who
 * has not logged in. createAnonymousMemberIfNotLoggedIn adds a login-state check in front of
 * ensureAnonymousMemberCreated. That method hands a new Member to ServiceTaskManager only when
 * every precondition holds. The constructor registers the instance on the bus so it receives
 * CreateAnonymousMemberNotification updates.
 */
package nz.co.garlerex.android.movie.abc.feature.login;

import com.google.inject.Inject;

import nz.co.garlerex.android.movie.abc.dataprovider.settings.LoyaltySettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.UserSettings;
import nz.co.garlerex.android.movie.abc.db.loyalty.LoyaltyMemberStorage;
import nz.co.garlerex.android.movie.abc.feature.pushnotification.PushService;
import nz.co.garlerex.android.movie.abc.service.tasks.ServiceTaskManager;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.CreateAnonymousMemberNotification;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import unnamed.Member;
import unnamed.PushRegistration;

public class AnonymousMemberController
{
    private LoyaltySettings mSettings;
    private LoyaltyMemberStorage mLoyaltyMemberStorage;
    private UserSettings mUserSettings;
    private ServiceTaskManager mServiceTaskManager;

    private LoginStateController mLoginStateController;
    private PushService mPushService;

    @Inject
    public AnonymousMemberController(Bus bus, LoyaltySettings settings, LoyaltyMemberStorage loyaltyMemberStorage, UserSettings userSettings, ServiceTaskManager serviceTaskManager, PushService pushService, LoginStateController loginStateController)
    {
        mSettings = settings;
        mLoyaltyMemberStorage = loyaltyMemberStorage;
        mUserSettings = userSettings;
        mServiceTaskManager = serviceTaskManager;
        mPushService = pushService;
        mLoginStateController = loginStateController;

        bus.register(this);
    }

    public void createAnonymousMemberIfNotLoggedIn()
    {
        // Only NOT_LOGGED_IN qualifies; INITIAL, the attempt states and LOGGED_IN all skip
        // creation.
        if (mLoginStateController.getCurrent() == LoginState.NOT_LOGGED_IN)
        {
            this.ensureAnonymousMemberCreated();
        }
    }

    public void ensureAnonymousMemberCreated()
    {
        // All five conditions must hold: loyalty is enabled, no anonymous member is stored, the
        // user has never signed in, no creation task is running, and a push registration ID
        // exists. The running-task check stops repeated calls from starting a second creation
        // while one is in flight. An empty registration ID defers creation to a later call.
        if ( mSettings.getLoyaltyEnabled() &&
             (mLoyaltyMemberStorage.getAnonymousLoyaltyMember() == null) &&
             !mUserSettings.hasSignedInAtLeastOnce() &&
             !mServiceTaskManager.taskIsRunning(CreateAnonymousMemberNotification.class) &&
             !mPushService.getRegistrationId().isEmpty() )
        {
            Member member = new Member();
            member.IsAnonymous = true;
            member.ClubID = mSettings.getDefaultClubId();
            // The push registration ID is attached as the member's push subscription.
            member.PushNotificationSubscription = new PushRegistration(mPushService.getRegistrationId());

            mServiceTaskManager.createAnonymousLoyaltyMember(member);
        }
    }

    @Subscribe
    public void onCreateAnonymousLoyaltyMember(CreateAnonymousMemberNotification notification)
    {
        // Only the Finished state is acted on; other states fall through the switch with no
        // effect.
        switch (notification.getState().state)
        {
            case Finished:
                String uuid = mLoyaltyMemberStorage.getAnonymousLoyaltyMember().MemberId;
                String message = "Anonymous member created: " + uuid;
        }
    }
}
