/*
 * Serves loyalty member data from LoyaltyMemberStorage, for either a logged-in member or an
 * anonymous member. It keeps that data fresh by starting login tasks through ServiceTaskManager
 * once the last update is older than the reload interval. Getters for items and messages call
 * reloadLoyaltyDetailsIfOverdue first, then return what is stored right away while any reload runs
 * in the background. Marking a message as read takes two steps. markMessageAsRead hands the
 * message to the task manager. The stored copy gets its read date only when a Finished
 * MarkMessageAsReadNotification arrives on the event bus, which needs this object registered
 * there, as ServicesModule does.
 */
package nz.co.garlerex.android.movie.abc.appservice;

import com.google.inject.Inject;

import java.util.List;

import nz.co.garlerex.android.movie.abc.dataprovider.settings.LoyaltySettings;
import nz.co.garlerex.android.movie.abc.db.loyalty.LoyaltyMemberStorage;
import nz.co.garlerex.android.movie.abc.service.tasks.ServiceTaskManager;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetAnonymousMemberMessagesNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.LoginLoyaltyMemberNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.MarkMessageAsReadNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation;

import unnamed.BookingItem;
import org.joda.time.DateTime;
import unnamed.ItemCatalog;
import unnamed.Member;
import unnamed.MessageDetail;
import unnamed.MemberBalance;
import unnamed.StringUtils;
import com.squareup.otto.Subscribe;

public class DefaultLoyaltyService implements LoyaltyService {

    /**
     * Reload interval in milliseconds, 5 seconds by default; shouldReloadLoyaltyDetails compares
     * the last update with now minus this value.
     */
    private int mReloadInMilliseconds = 5 * 1000;
    private LoyaltyMemberStorage mStorage;
    private LoyaltySettings mLoyaltySettings;

    private ServiceTaskManager mServiceTaskManager;

    @Inject
    public DefaultLoyaltyService(LoyaltyMemberStorage storage, LoyaltySettings loyaltySettings, ServiceTaskManager serviceTaskManager) {
        mStorage = storage;
        mLoyaltySettings = loyaltySettings;
        mServiceTaskManager = serviceTaskManager;
    }

    /**
     * Stamps the current time on the first message whose MessageId and RecognitionId both match,
     * then stops. The elements are changed in place and the same array is returned. A message with
     * the same MessageId but another RecognitionId is left unread.
     */
    private MessageDetail[] updateMessageInListAsRead(String messageId, int recognitionId, MessageDetail[] messages) {
        for (MessageDetail md : messages) {
            if (md.MessageId.equals(messageId) && md.RecognitionId == recognitionId) {
                md.MessageReadDate = new DateTime();
                break;
            }
        }

        return messages;
    }

    /**
     * Picks the same list getUnreadMessageCount reads: the logged-in member's first, else the
     * anonymous member's if one is stored, else nothing changes. The list is written back so the
     * in-place change is persisted.
     */
    private void updateStoredMessageAsRead(String messageId, int recognitionId) {
        if (isMemberLoggedIn()) {
            MessageDetail[] messages = mStorage.getLoyaltyMemberMessages();
            updateMessageInListAsRead(messageId, recognitionId, messages);
            mStorage.putLoyaltyMemberMessages(messages);
        } else if (getAnonymousLoyaltyMember() != null) {
            MessageDetail[] messages = mStorage.getAnonymousMemberMessages();
            updateMessageInListAsRead(messageId, recognitionId, messages);
            mStorage.putAnonymousMemberMessages(messages);
        }
    }

    @Override
    public Member getAnonymousLoyaltyMember() {
        return mStorage.getAnonymousLoyaltyMember();
    }

    @Override
    public MessageDetail[] getAnonymousLoyaltyMemberMessages() {
        reloadLoyaltyDetailsIfOverdue();
        return mStorage.getAnonymousMemberMessages();
    }

    /**
     * A logged-in member wins over an anonymous one; the result is null when neither is stored.
     */
    @Override
    public Member getCurrentLoyaltyMember() {
        Member currentMember = null;
        if (getLoyaltyMember() != null) {
            currentMember = getLoyaltyMember();
        } else {
            currentMember = getAnonymousLoyaltyMember();
        }
        return currentMember;
    }

    @Override
    public String getCurrentLoyaltyMemberId() {
        String memberId = null;
        Member currentMember = getCurrentLoyaltyMember();
        if (currentMember != null) {
            memberId = currentMember.MemberId;
        }

        return memberId;
    }

    /**
     * Only the logged-in member's balances are searched. A blank id returns the first balance
     * flagged IsDefault; otherwise the first one whose BalanceTypeID equals the id. For example,
     * with balances A (10 points) and B (25 points, default), a blank id gives 25, "A" gives 10
     * and "C" gives 0.0. The result is also 0.0 with no member or no balances.
     */
    @Override
    public double getLoyaltyBalance(String balanceTypeId) {
        double balance = 0.0;
        Member loyaltyMember = getLoyaltyMember();
        if (loyaltyMember != null &&
                loyaltyMember.BalanceList != null &&
                loyaltyMember.BalanceList.length > 0) {
            for (MemberBalance b : loyaltyMember.BalanceList) {
                if (StringUtils.isBlank(balanceTypeId)) {
                    // Default
                    if (b.IsDefault) {
                        return b.PointsRemaining;
                    }
                } else {
                    if (balanceTypeId.equals(b.BalanceTypeID)) {
                        return b.PointsRemaining;
                    }
                }
            }
        }

        return balance;
    }

    @Override
    public Member getLoyaltyMember() {
        return mStorage.getLoyaltyMember();
    }

    @Override
    public String getLoyaltyMemberId() {
        return mStorage.getLoyaltyMemberId();
    }

    @Override
    public BookingItem getLoyaltyMemberItemForId(String itemId) {
        ItemCatalog ic = getLoyaltyMemberItems();
        if (ic != null) {
            for (BookingItem bi : ic.getAll()) {
                if (bi.RecognitionID.equals(itemId)) {
                    return bi;
                }
            }
        }

        return null;
    }

    @Override
    public ItemCatalog getLoyaltyMemberItems() {
        reloadLoyaltyDetailsIfOverdue();
        return mStorage.getLoyaltyMemberItems();
    }

    @Override
    public MessageDetail[] getLoyaltyMemberMessages() {
        reloadLoyaltyDetailsIfOverdue();
        return mStorage.getLoyaltyMemberMessages();
    }

    /**
     * Returns the first of the logged-in member's messages with an equal MessageId, whatever its
     * RecognitionId; null if none matches.
     */
    @Override
    public MessageDetail getLoyaltyMessageForId(String messageId) {
        MessageDetail messageDetail = null;
        MessageDetail[] messages = getLoyaltyMemberMessages();
        if (messages != null) {
            for (MessageDetail md : messages) {
                if (md.MessageId.equals(messageId)) {
                    messageDetail = md;
                    break;
                }
            }
        }

        return messageDetail;
    }

    @Override
    public int getReloadInMilliseconds() {
        return mReloadInMilliseconds;
    }

    /**
     * Counts messages with no MessageReadDate, from the logged-in list or else the anonymous list.
     * It gives 0 when there is no member or no messages. Reading the list may start a reload.
     */
    @Override
    public int getUnreadMessageCount() {
        int unread = 0;
        MessageDetail[] messages = null;
        if (isMemberLoggedIn()) {
            messages = getLoyaltyMemberMessages();
        } else if (getAnonymousLoyaltyMember() != null) {
            messages = getAnonymousLoyaltyMemberMessages();
        }

        if (messages != null && messages.length > 0) {
            for (MessageDetail md : messages) {
                if (md.MessageReadDate == null) {
                    unread++;
                }
            }
        }

        return unread;
    }

    @Override
    public boolean isMemberLoggedIn() {
        return mStorage.isMemberLoggedIn();
    }

    @Override
    public void markMessageAsRead(MessageDetail messageDetail) {
        mServiceTaskManager.markMessageAsRead(messageDetail);
    }

    @Subscribe
    public void onMarkMessageAsReadNotification(MarkMessageAsReadNotification notification) {
        switch (notification.getState().state) {
            case Finished:
                List<ServiceOperation.OperationResult> results = notification.getResults();
                ServiceOperation.OperationResult result = results.get(0);
                MessageDetail messageDetail = (MessageDetail) result.getData();
                updateStoredMessageAsRead(messageDetail.MessageId, messageDetail.RecognitionId);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean reloadLoyaltyDetails() {
        boolean serviceStarted = false;

        if (!StringUtils.isBlank(mStorage.getStoredUserID()) &&
                !mServiceTaskManager.taskIsRunning(LoginLoyaltyMemberNotification.class)) {
            // Login as full loyalty member
            if (mLoyaltySettings.getSignInUsingEmail()) {
                mServiceTaskManager.loginLoyaltyMemberWithEmail(mStorage.getStoredUserID(),
                                                                mStorage.getStoredPassword());
            } else {
                mServiceTaskManager.loginLoyaltyMemberWithUsername(mStorage.getStoredUserID(),
                                                                   mStorage.getStoredPassword());
            }

            serviceStarted = true;
        } else if (StringUtils.isBlank(mStorage.getStoredUserID()) &&
                !mServiceTaskManager.taskIsRunning(GetAnonymousMemberMessagesNotification.class) &&
                !StringUtils.isBlank(mStorage.getStoredAnonymousMemberId())) {
            // Login as anonymous member
            mServiceTaskManager.loginAnonymousLoyaltyMember(mStorage.getStoredAnonymousMemberId());
            serviceStarted = true;
        }
        
        return serviceStarted;
    }

    @Override
    public boolean reloadLoyaltyDetailsIfOverdue() {
        boolean result = false;

        if (shouldReloadLoyaltyDetails()) {
            result = reloadLoyaltyDetails();
        }

        return result;
    }

    @Override
    public void setReloadInMilliseconds(int reloadInMilliseconds) {
        mReloadInMilliseconds = reloadInMilliseconds;
    }

    @Override
    public boolean shouldReloadLoyaltyDetails() {
        DateTime dt = new DateTime().minusMillis(mReloadInMilliseconds);
        return mStorage.getLoyaltyDetailsLastUpdate().isBefore(dt);
    }

    @Override
    public boolean verifyPassword(String password) {
        return (getLoyaltyMember() != null &&
                password != null &&
                password.equals(mStorage.getStoredPassword()));
    }

}
