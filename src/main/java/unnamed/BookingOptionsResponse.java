package unnamed;

public class BookingOptionsResponse extends BaseResponse {

    /**
     * Each of the four lists may be null independently.
     */
    public BookingItem[] AdvanceBookingList;

    public BookingItem[] ConcessionList;

    public BookingItem[] DiscountList;

    public BookingItem[] TicketTypeList;
}
