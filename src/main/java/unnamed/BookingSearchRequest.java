/*
 * Search criteria for finding bookings by customer details, booking ids, film, dates, member or
 * card. BookingNumber is nullable, and VistaTransNumber holds several transaction numbers. Both
 * booleans default to false.
 */
package unnamed;

public class BookingSearchRequest {
    public String FirstName;

    public String LastName;

    public String Email;

    public String Phone;

    public String BookingId;

    public String MovieName;

    public String BookingDate;

    public String SessionDate;

    public String MemberId;

    public String CinemaId;

    public Integer BookingNumber;

    public String[] VistaTransNumber;

    public CardInfo CardInfo;

    public String ClientClass;

    public boolean ReturnTransactionStatusInfoIfSingleBookingMatch;

    public boolean AllBookingsFromSessionDate;
}
