package unnamed;

/**
 * Concession line of a booking. QuantityRefunded, IsElectronicDelivery, LineItemNumber and
 * ItemSequenceNumber are wrappers that can be null, so check them before unboxing. PriceInCents is
 * whole cents.
 */
public class BookingConcession2 {
	/**
	 * @uml.property  name="itemId"
	 */
	public String ItemId;
	/**
	 * @uml.property  name="priceInCents"
	 */
	public int PriceInCents;
	/**
	 * @uml.property  name="description"
	 */
	public String Description;
	/**
	 * @uml.property  name="descriptionAlt"
	 */
	public String DescriptionAlt;
	/**
	 * @uml.property  name="recipient"
	 */
	public String Recipient;
	/**
	 * @uml.property  name="quantityBooked"
	 */
	public int QuantityBooked;
	/**
	 * @uml.property  name="collectedStatus"
	 */
	public CollectionStatus CollectedStatus;
	/**
	 * @uml.property  name="refundedStatus"
	 */
	public String RefundedStatus;
	/**
	 * @uml.property  name="quantityRefunded"
	 */
	public Integer QuantityRefunded;
	/**
	 * @uml.property  name="isElectronicDelivery"
	 */
	public Boolean IsElectronicDelivery;
	/**
	 * @uml.property  name="purchaseType"
	 */
	public String PurchaseType;
	/**
	 * @uml.property  name="lineItemNumber"
	 */
	public Integer LineItemNumber;
	/**
	 * @uml.property  name="itemSequenceNumber"
	 */
	public Integer ItemSequenceNumber;
	/**
	 * @uml.property  name="isBookingFee"
	 */
	public boolean IsBookingFee;
}
