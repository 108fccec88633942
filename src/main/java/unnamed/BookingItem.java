/*
 * Mutable record of one bookable item, made only of public fields: its category, texts with
 * alternates, pricing structure, available and earned quantities, latest available date and
 * sequence number.
 */
package unnamed;

import org.joda.time.DateTime;

public class BookingItem {

	public BookingItem() {
			
	}
	
 	public boolean DisplayItem;
 	
 	public ItemCategory ItemType;
 	
 	public String VistaID;
 	
 	public String Name;
 	
 	public String NameAlt;
 	
 	public String Description;
 	
 	public String DescriptionAlt;
 	
 	public String MessageText;
 	
 	public String MessageTextAlt;
 	
 	public PriceOffer PricingStructure;
 	
 	public double QtyAvailable;
 	
 	public DateTime LatestDateAvail;
 	
 	public boolean IsManuallySelected;
 	
 	public String RecognitionID;
 	
 	public double QtyEarned;
 	
 	public int SequenceNumber;
 	
 	public String BalanceTypeID;
}
