/*
 * Coordinates viewing of and replies to loyalty messages. It chooses between the member and
 * anonymous message lists, opens a chooser fragment that matches a message's response data type,
 * and sends the user's reply through the service task manager. The constructor registers it on the
 * event bus, so its subscriber methods react to task notifications. A finished message load or
 * login redraws the content fragment's list, and reply task states drive progress and feedback on
 * the current chooser. Calls share state: showResponseChooser stores the selected message that
 * respond later reads, and respond stores the acknowledgement that the Finished handler reads to
 * pick its toast.
 */
package nz.co.garlerex.android.movie.abc.feature.loyaltymessage;

import android.text.TextUtils;

import com.google.inject.Inject;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.appservice.LoyaltyService;
import nz.co.garlerex.android.movie.abc.appservice.TrackingService;
import nz.co.garlerex.android.movie.abc.feature.application.ApplicationController;
import nz.co.garlerex.android.movie.abc.feature.loyaltymessage.chooser.ListLoyaltyMessageChooserFragment;
import nz.co.garlerex.android.movie.abc.feature.loyaltymessage.chooser.NoneLoyaltyMessageChooserFragment;
import nz.co.garlerex.android.movie.abc.feature.loyaltymessage.chooser.NumberLoyaltyMessageChooserFragment;
import nz.co.garlerex.android.movie.abc.feature.loyaltymessage.chooser.TextLoyaltyMessageChooserFragment;
import nz.co.garlerex.android.movie.abc.feature.pushnotification.NotificationUpdater;
import nz.co.garlerex.android.movie.abc.feature.pushnotification.PendingNotificationStorage;
import nz.co.garlerex.android.movie.abc.service.tasks.ServiceTaskManager;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetAnonymousMemberMessagesNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.LoginLoyaltyMemberNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.RespondMemberMessageNotification;
import nz.co.garlerex.android.movie.abc.ui.fragments.VistaFragment;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import unnamed.MessageDetail;
import unnamed.MessageAcknowledgement;

public class LoyaltyMessageController {
    private static final String TAG = "LoyaltyMessageController";

    private LoyaltyService mLoyaltyService;

    private ApplicationController mApplicationController;

    private ServiceTaskManager mServiceTaskManager;

    private PendingNotificationStorage mPendingNotificationStorage;

    private NotificationUpdater mNotificationUpdater;

    private TrackingService mTrackingService;

    /**
     * Set by showResponseChooser and dereferenced by respond, so a chooser must have been shown
     * before a reply is sent.
     */
    private MessageDetail mSelectedMessage;

    /**
     * Built by respond and read when the reply task finishes, to choose the toast text.
     */
    private MessageAcknowledgement mResponse;

    private LoyaltyMessageContentFragment mLoyaltyMessageContentFragment;

    /**
     * Chooser that receives progress and result updates from reply notifications; while null,
     * those notifications are ignored.
     */
    private VistaFragment mCurrentChooser;


    @Inject
    public LoyaltyMessageController(final ApplicationController applicationController,
                                    final LoyaltyService loyaltyService,
                                    final ServiceTaskManager serviceTaskManager,
                                    final PendingNotificationStorage pendingNotificationStorage,
                                    final NotificationUpdater notificationUpdater,
                                    final Bus bus,
                                    final TrackingService trackingService) {

        mLoyaltyService = loyaltyService;
        mApplicationController = applicationController;
        mServiceTaskManager = serviceTaskManager;
        mPendingNotificationStorage = pendingNotificationStorage;
        mNotificationUpdater = notificationUpdater;
        mTrackingService = trackingService;

        // Without this registration the @Subscribe handlers below never run, so no list refresh or
        // reply feedback would happen.
        bus.register(LoyaltyMessageController.this);
    }

    private void clearNotificationForMessageIfAny(MessageDetail message) {

        // If the selected message has a pending message notification
        if (mPendingNotificationStorage.remove(message.MessageId)) {
            // Update the notification bar - that is, clear it
            mNotificationUpdater.update();
        }
    }

    /**
     * Redraws the message list, if the content fragment is showing.
     */
    private void refreshMessageListUI() {

        // The content fragment is only set while its view exists
        final LoyaltyMessageContentFragment fragment = mLoyaltyMessageContentFragment;
        if (fragment != null) {
            fragment.refreshMessageList();
        }
    }

    public void clearCurrentChooser() {
    }

    public void clearLoyaltyMessageContentFragment() {

        // Until a fragment is set again, list refreshes triggered by notifications are skipped.
        mLoyaltyMessageContentFragment = null;
    }

    public MessageDetail[] getMessages() {

        // The source follows login state: a logged-in member gets their own messages, otherwise
        // the anonymous set is returned.
        if (mLoyaltyService.isMemberLoggedIn()) {
            return mLoyaltyService.getLoyaltyMemberMessages();
        } else {
            return mLoyaltyService.getAnonymousLoyaltyMemberMessages();
        }
    }

    public MessageDetail getSelectedMessage() {

        return mSelectedMessage;
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onGetAnonymousMemberMessagesNotification(GetAnonymousMemberMessagesNotification notification) {

        // Only Finished leads to a redraw; every other state passes through the switch with no
        // action.
        switch (notification.getState().state) {

            case Finished:

                refreshMessageListUI();

                break;
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onLoginLoyaltyMemberNotification(LoginLoyaltyMemberNotification notification) {

        // A finished login can change which list getMessages returns, so the shown list is
        // redrawn.
        switch (notification.getState().state) {

            case Finished:

                refreshMessageListUI();

                break;
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onRespondMemberMessageNotification(RespondMemberMessageNotification notification) {

        // With no chooser on screen there is nothing to report progress on, so every state is
        // dropped.
        if (mCurrentChooser == null) {
            return;
        }

        switch (notification.getState().state) {

            case Running:
            case Started:
                mCurrentChooser.showProgress(0);
                break;
            case FailedNetworkError:
            case FailedBadData:
            case FailedServerError:
                // All three failure states hide progress with the reply-failed message and also
                // raise a generic alert.
                mCurrentChooser.hideProgress(R.string.message_loyalty_respond_failed);
                mApplicationController.showCroutonAlert(R.string.message_generic_alert);
                break;
            case Finished:
                mCurrentChooser.hideProgress(0);
                // On success the chooser is popped before the toast is shown.
                mApplicationController.popFragment();
                // TextUtils.isEmpty treats null and "" alike. For example, MessageData "" selects
                // message_loyalty_responded, while "4" selects message_loyalty_acknowledged.
                int text = TextUtils.isEmpty(mResponse.MessageData) ? R.string.message_loyalty_responded :
                        R.string.message_loyalty_acknowledged;
                mApplicationController.showToast(text);
                break;
        }

    }

    /**
     * Executes a service task that responds to the currently selected Loyalty Message
     *
     * @param messageData User response to the loyalty message, this is registered on the server
     */
    public void respond(String messageData) {

        mResponse = new MessageAcknowledgement();
        // MessageDetail holds the id as a string but the acknowledgement needs an int. A
        // non-numeric id makes parseInt throw NumberFormatException before any task is started.
        mResponse.MessageId = Integer.parseInt(mSelectedMessage.MessageId);
        mResponse.MessageData = messageData;
        mResponse.RecognitionId = mSelectedMessage.RecognitionId;

        // createMemberSettings is true only when getLoyaltyMember returns null; the task itself is
        // given getCurrentLoyaltyMember.
        final boolean createMemberSettings = mLoyaltyService.getLoyaltyMember() == null;
        mServiceTaskManager.
                respondMemberMessage(mLoyaltyService.getCurrentLoyaltyMember(), createMemberSettings, mResponse);
    }

    public void setCurrentChooser(VistaFragment currentChooser) {

        this.mCurrentChooser = currentChooser;
    }

    public void setLoyaltyMessageContentFragment(LoyaltyMessageContentFragment loyaltyMessageContentFragment) {

        mLoyaltyMessageContentFragment = loyaltyMessageContentFragment;
    }

    public void showResponseChooser(MessageDetail message) {

        // Uses "Message" as the tracking source when the caller gives none.
        showResponseChooser(message, "Message");
    }

    public void showResponseChooser(MessageDetail message, String source) {

        // Runs first, so any pending notification for this message is cleared whenever it is
        // opened.
        clearNotificationForMessageIfAny(message);

        // Stored before a chooser is pushed, because a later respond call reads this selection.
        mSelectedMessage = message;

        // The message's ResponseDataType string decides which chooser is pushed below.
        final LoyaltyMessageType type = LoyaltyMessageType.fromString(message.ResponseDataType);

        mTrackingService.trackMessageOpened(mSelectedMessage.MessageId, source);

        switch (type) {

            case None:

                // Each chooser is pushed with its class name as the fragment tag.
                mApplicationController.pushFragment(new NoneLoyaltyMessageChooserFragment(),
                        "NoneLoyaltyMessageChooserFragment");
                break;
            case List:

                mApplicationController.pushFragment(new ListLoyaltyMessageChooserFragment(),
                        "ListLoyaltyMessageChooserFragment");
                break;
            case Number:

                mApplicationController.pushFragment(new NumberLoyaltyMessageChooserFragment(),
                        "NumberLoyaltyMessageChooserFragment");
                break;
            case Text:

                mApplicationController.pushFragment(new TextLoyaltyMessageChooserFragment(),
                        "TextLoyaltyMessageChooserFragment");
                break;
        }

        // Only messages with no read date are marked read, so reopening a read message starts no
        // further task.
        if (message.MessageReadDate == null) {

            mServiceTaskManager.markMessageAsRead(message);
        }
    }
}
