package unnamed;

import java.util.List;
import org.joda.time.DateTime;

/**
 * Booking record with contact details, tickets, concessions and payments. TotalValueCents is whole
 * cents, so 1250 means 12.50. Payments holds plain Objects, so each entry must be cast before use.
 * No field has an initializer, so each starts null, zero or false.
 */
public class BookingInfo {
	/**
	 * @uml.property  name="cinemaId"
	 */
	public String CinemaId;
	/**
	 * @uml.property  name="cinemaName"
	 */
	public String CinemaName;
	/**
	 * @uml.property  name="cinemaNameAlt"
	 */
	public String CinemaNameAlt;
	/**
	 * @uml.property  name="bookingDate"
	 */
	public DateTime BookingDate;
	/**
	 * @uml.property  name="clientId"
	 */
	public String ClientId;
	/**
	 * @uml.property  name="bookingRef"
	 */
	public String BookingRef;
	/**
	 * @uml.property  name="firstName"
	 */
	public String FirstName;
	/**
	 * @uml.property  name="lastName"
	 */
	public String LastName;
	/**
	 * @uml.property  name="email"
	 */
	public String Email;
	/**
	 * @uml.property  name="phone"
	 */
	public String Phone;
	/**
	 * @uml.property  name="cancelledStatus"
	 */
	public String CancelledStatus;
	/**
	 * @uml.property  name="maskedBookingCardNumber"
	 */
	public String MaskedBookingCardNumber;
	/**
	 * @uml.property  name="memberId"
	 */
	public String MemberId;
	/**
	 * @uml.property  name="tickets"
	 */
	public List<BookingTicket> Tickets;
	/**
	 * @uml.property  name="concessions"
	 */
	public List<BookingConcession2> Concessions;
	/**
	 * @uml.property  name="payments"
	 */
	public List<Object> Payments;
	/**
	 * @uml.property  name="totalValueCents"
	 */
	public int TotalValueCents;
	/**
	 * @uml.property  name="vistaTransactionId"
	 */
	public int VistaTransactionId;
	/**
	 * @uml.property  name="bookingId"
	 */
	public String BookingId;
	/**
	 * @uml.property  name="bookingNumber"
	 */
	public int BookingNumber;
	/**
	 * @uml.property  name="isPaid"
	 */
	public boolean IsPaid;
}
