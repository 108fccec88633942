/*
 * Holds one concession line of a booking as public mutable fields. The boxed Integer and Boolean
 * fields can be null, while the primitive ones default to 0 or false.
 */
package nz.co.garlerex.android.movie.abc.models;

import unnamed.CollectionStatus;

public class BookingConcession {
    public String itemId;
    public int priceInCents;
    public int quantityBooked;
    public Integer itemSequenceNumber;
    public String description;
    public String descriptionAlt;
    public boolean isBookingFee;
    public String purchaseType;
    public String recipient;
    public CollectionStatus collectedStatus;
    public String refundedStatus;
    public int quantityRefunded;
    public Integer lineItemNumber;
    public Boolean isElectronicDelivery;
}
