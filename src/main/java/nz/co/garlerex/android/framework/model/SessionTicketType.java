package nz.co.garlerex.android.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.AddOnProduct;
import unnamed.GsonSerializer;
import unnamed.SessionTicketTypeCreator;
import unnamed.OrderTicket;
import unnamed.TicketCategory;

/**
 * A ticket type on sale for a session, as the server lists it, with the discounts available on
 * it. applyDiscount picks the discount the user gets.
 */
public class SessionTicketType implements Parcelable {
    public String TicketTypeCode;
    public String AreaCategoryCode;
    public String PriceGroupCode;
    public String Description;
    public String DescriptionAlt;
    public long PriceInCents;
    public Long SurchargeAmount;
    public int MaxNumberOfTicketsPerOrder;
    public int QuantityAvailablePerOrder;
    public boolean IsAvailableForLoyaltyMembersOnly;
    public boolean IsAvailableAsLoyaltyRecognitionOnly;
    public boolean IsComplimentaryTicket;
    public boolean IsRedemptionTicket;
    public Boolean IsThirdPartyMemberTicket;
    public String LoyaltyBalanceTypeId;
    public Double LoyaltyPointsCost;
    public Integer LoyaltyQuantityAvailable;
    public String LoyaltyRecognitionId;
    public String OptionalBarcode;
    public String OptionalBarcodePin;
    public String SeatRowId;
    public String SeatNumber;
    public AddOnProduct[] DiscountsAvailable;

    /**
     * The discount picked by applyDiscount; null when none applies.
     */
    private AddOnProduct mDiscount;

    public SessionTicketType() {
    }

    /**
     * A type for a ticket that the ticket data does not list, from the ticket's own details.
     */
    public SessionTicketType(OrderTicket ticket) {
        TicketTypeCode = ticket.TicketTypeCode;
        PriceInCents = ticket.PriceCents;
        Description = ticket.Description;
        DescriptionAlt = ticket.AltDescription;
        SeatRowId = ticket.SeatRowId;
        SeatNumber = ticket.SeatNumber;
        LoyaltyRecognitionId = ticket.LoyaltyRecognitionId;
        DiscountsAvailable = ticket.DiscountsAvailable;
    }

    /**
     * Picks the first available discount the user may have: a loyalty-only discount only when a
     * member is logged in. With none, the type has no discount.
     */
    public void applyDiscount(boolean memberLoggedIn) {
        mDiscount = null;
        if (DiscountsAvailable != null) {
            for (AddOnProduct discount : DiscountsAvailable) {
                if (discount != null && (memberLoggedIn || !discount.IsLoyaltyOnly)) {
                    mDiscount = discount;
                    return;
                }
            }
        }
    }

    public AddOnProduct getDiscount() {
        return mDiscount;
    }

    /**
     * Redemption tickets are vouchers; then third-party member tickets; then the loyalty member
     * tickets; the rest are standard.
     */
    public TicketCategory getTicketCategory() {
        if (IsRedemptionTicket) {
            return TicketCategory.VOUCHER;
        }
        if (IsThirdPartyMemberTicket != null && IsThirdPartyMemberTicket) {
            return TicketCategory.THIRD_PARTY_MEMBER_TICKETS;
        }
        if (IsAvailableForLoyaltyMembersOnly || IsAvailableAsLoyaltyRecognitionOnly) {
            return TicketCategory.LOYALTY;
        }
        return TicketCategory.STANDARD;
    }

    /**
     * The price the user pays: the discount's price when one applies, else the ticket price.
     */
    public long getUserPriceInCents() {
        return mDiscount != null ? mDiscount.PriceToUseInCents : PriceInCents;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(GsonSerializer.toJson(this));
    }

    public static final Creator<SessionTicketType> CREATOR = new SessionTicketTypeCreator();
}
