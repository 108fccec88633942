/*
 * Extended result that carries four booking item arrays: advance bookings, concessions, discounts
 * and ticket types.
 */
package unnamed;

public class BookingOptionsResponse extends ExtendedResult {

    public BookingItem[] AdvanceBookingList;

    public BookingItem[] ConcessionList;

    public BookingItem[] DiscountList;

    public BookingItem[] TicketTypeList;
}
