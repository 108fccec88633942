/*
 * Contract for loyalty member access used across the app. It covers the logged-in and anonymous
 * member, their items, messages and balances, read-state changes, and reloading details from the
 * server when they are overdue.
 */
package nz.co.garlerex.android.movie.abc.appservice;

import unnamed.BookingItem;
import unnamed.ItemCatalog;
import unnamed.Member;
import unnamed.MessageDetail;

public interface LoyaltyService {

    Member getAnonymousLoyaltyMember();
    MessageDetail[] getAnonymousLoyaltyMemberMessages();
    Member getCurrentLoyaltyMember();
    String getCurrentLoyaltyMemberId();
    double getLoyaltyBalance(String balanceTypeId);
    Member getLoyaltyMember();
    String getLoyaltyMemberId();
    BookingItem getLoyaltyMemberItemForId(String itemId);
    ItemCatalog getLoyaltyMemberItems();
    MessageDetail[] getLoyaltyMemberMessages();
    MessageDetail getLoyaltyMessageForId(String messageId);
    int getReloadInMilliseconds();
    int getUnreadMessageCount();
    boolean isMemberLoggedIn();
    void markMessageAsRead(MessageDetail messageDetail);
    boolean reloadLoyaltyDetails();
    boolean reloadLoyaltyDetailsIfOverdue();
    void setReloadInMilliseconds(int reloadInMilliseconds);
    boolean shouldReloadLoyaltyDetails();
    boolean verifyPassword(String password);
}
