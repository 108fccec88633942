/*
 * Booking data held in public mutable fields; the reference fields start null and the int totals
 * start at 0 until assigned.
 */
package unnamed;

import org.joda.time.DateTime;

public class BookingRequest {
	public int BookingFeeValueCents;
	public int TotalOrderCount;
	public String UserSessionId = null;
	public int TotalValueCents;
	public int VistaBookingNumber;
	public int VistaTransactionNumber;
	public String CinemaId = null;
	public SessionInfo[] Sessions = null;
	public AddToOrderModel[] Concessions = null;
	public Customer2 Customer = null;
	public DateTime LastUpdated = null;
}
