package unnamed;

/**
 * Request for a quantity of one ticket type; optional fields stay null when unused. PriceInCents
 * starts at -1, which sets it apart from a zero price, and BookingFeeOverride is nullable.
 */
public class TicketRequest{
	/**
	 * @uml.property  name="ticketTypeCode"
	 */
	public String TicketTypeCode = null;
	/**
	 * @uml.property  name="qty"
	 */
	public int Qty;
	/**
	 * @uml.property  name="priceInCents"
	 */
	public int PriceInCents = -1;
	/**
	 * @uml.property  name="optionalAreaCatSequence"
	 */
	public int OptionalAreaCatSequence;
	
	/**
	 * @uml.property  name="optionalBarcode"
	 */
	public String OptionalBarcode = null;	
	
	/**
	 * @uml.property  name="optionalBarcodePin"
	 */
	public String OptionalBarcodePin = null;
		
	/**
	 * @uml.property  name="optionalTicketTypeProvider"
	 */
	public String OptionalTicketTypeProvider = null;
	
	/**
	 * @uml.property  name="thirdPartyMemberScheme"
	 */
	public MemberInfo ThirdPartyMemberScheme = null;
	
	/**
	 * @uml.property  name="bookingFeeOverride"
	 */
	public Integer BookingFeeOverride = null;
	
	/**
	 * @uml.property  name="loyaltyRecognitionId"
	 */
	public String LoyaltyRecognitionId = null; 
	/**
	 * @uml.property  name="loyaltyRecognitionSequence"
	 */
	public int LoyaltyRecognitionSequence;
}
