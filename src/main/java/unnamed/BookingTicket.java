package unnamed;

import org.joda.time.DateTime;

/**
 * Ticket line of a booking. TicketSequenceNumber is an Integer and may be null. CollectedStatus
 * here is a plain String, unlike the CollectionStatus enum used for concessions.
 */
public class BookingTicket {
	/**
	 * @uml.property  name="ticketSequenceNumber"
	 */
	public Integer TicketSequenceNumber;
	/**
	 * @uml.property  name="sessionId"
	 */
	public int SessionId;
	/**
	 * @uml.property  name="sessionDateTime"
	 */
	public DateTime SessionDateTime;
	/**
	 * @uml.property  name="movieName"
	 */
	public String MovieName;
	/**
	 * @uml.property  name="movieNameAlt"
	 */
	public String MovieNameAlt;
	/**
	 * @uml.property  name="ticketTypeCode"
	 */
	public String TicketTypeCode;
	/**
	 * @uml.property  name="description"
	 */
	public String Description;
	/**
	 * @uml.property  name="descriptionAlt"
	 */
	public String DescriptionAlt;
	/**
	 * @uml.property  name="priceInCents"
	 */
	public int PriceInCents;
	/**
	 * @uml.property  name="refundedStatus"
	 */
	public String RefundedStatus;
	/**
	 * @uml.property  name="collectedStatus"
	 */
	public String CollectedStatus;
	/**
	 * @uml.property  name="seatNumber"
	 */
	public String SeatNumber;
	/**
	 * @uml.property  name="seatRowId"
	 */
	public String SeatRowId;
}
