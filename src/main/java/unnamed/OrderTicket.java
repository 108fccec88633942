/*
 * Describes one ticket line of an order: type code, price in cents, barcode, seat data,
 * descriptions, allowed discounts, and package and loyalty details. equals and hashCode cover the
 * same twelve fields. SeatRowId and SeatNumber are left out of both, so tickets that differ only
 * in those two compare equal and hash alike.
 */
package unnamed;

import java.util.Arrays;

public class OrderTicket {
	/**
	 * @uml.property  name="id"
	 */
	public String Id = null;
	/**
	 * @uml.property  name="ticketTypeCode"
	 */
	public String TicketTypeCode = null;
	/**
	 * @uml.property  name="priceCents"
	 */
	public int PriceCents;
	/**
	 * @uml.property  name="barcode"
	 */
	public String Barcode = null;
	/**
	 * @uml.property  name="seatData"
	 */
	public String SeatData = null;
	
	/**
	 * Not compared in equals or hashed, unlike SeatData.
	 */
	public String SeatRowId = null;
	public String SeatNumber = null;
	
	public String Description = null;
	/**
	 * @uml.property  name="altDescription"
	 */
	public String AltDescription = null;
	
	//list of allowed discounts on this ticket
	public AddOnProduct[] DiscountsAvailable = null;
	
	public Integer PackageId = null;
	
	public boolean IsTicketPackage;
	/**
	 * @uml.property  name="loyaltyRecognitionId"
	 */
	public String LoyaltyRecognitionId = null;
	/**
	 * @uml.property  name="loyaltyRecognitionSequence"
	 */
	public int LoyaltyRecognitionSequence;

	/**
	 * Checks fields one by one and returns false at the first difference; each string matches when
	 * both are null or equal by value.
	 */
	@Override
	public boolean equals(Object _obj) {
		if (this == _obj) return true;
		if (_obj == null) return false;
		if (!(_obj instanceof OrderTicket)) return false;
		
		OrderTicket other = (OrderTicket)_obj;
		if (Id == null) {
			if (other.Id != null) return false;
		} else if (!Id.equals(other.Id)) return false;
		
		if (TicketTypeCode == null) {
			if (other.TicketTypeCode != null) return false;
		} else if (!TicketTypeCode.equals(other.TicketTypeCode)) return false;
		
		if (PriceCents != other.PriceCents) return false;

		if (Barcode == null) {
			if (other.Barcode != null) return false;
		} else if (!Barcode.equals(other.Barcode)) return false;
		
		if (SeatData == null) {
			if (other.SeatData != null) return false;
		} else if (!SeatData.equals(other.SeatData)) return false;
		
		if (Description == null) {
			if (other.Description != null) return false;
		} else if (!Description.equals(other.Description)) return false;
		
		if (AltDescription == null) {
			if (other.AltDescription != null) return false;
		} else if (!AltDescription.equals(other.AltDescription)) return false;
		
		if (IsTicketPackage != other.IsTicketPackage) return false;
		
		// Arrays compare element by element and in order through each AddOnProduct's equals, so
		// two separate arrays with equal elements match; null matches only null.
		if (DiscountsAvailable == null) {
			if (other.DiscountsAvailable != null) return false;
		} else if (other.DiscountsAvailable == null) return false;
		else if (!Arrays.equals(DiscountsAvailable, other.DiscountsAvailable)) return false;
		
		// PackageId is a boxed Integer, so equals compares values; == would compare references and
		// could miss equal ids outside the small cached range.
		if (PackageId == null ? other.PackageId != null : !PackageId.equals(other.PackageId)) return false;

		if (LoyaltyRecognitionId == null) {
			if (other.LoyaltyRecognitionId != null) return false;
		} else if (!LoyaltyRecognitionId.equals(other.LoyaltyRecognitionId)) return false;
		
		if (LoyaltyRecognitionSequence != other.LoyaltyRecognitionSequence) return false;

		return true;
	}

	/**
	 * Integer.valueOf(n).hashCode() is just n, and booleans add 1231 or 1237 as Boolean.hashCode
	 * does, so each step mirrors a check in equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((Id == null) ? 0 : Id.hashCode());
		result = prime * result + ((TicketTypeCode == null) ? 0 : TicketTypeCode.hashCode());
		result = prime * result + (Integer.valueOf(PriceCents).hashCode());
		result = prime * result + ((Barcode == null) ? 0 : Barcode.hashCode());
		result = prime * result + ((SeatData == null) ? 0 : SeatData.hashCode());
		result = prime * result + ((Description == null) ? 0 : Description.hashCode());
		result = prime * result + ((AltDescription == null) ? 0 : AltDescription.hashCode());		
		result = prime * result + (IsTicketPackage ? 1231 : 1237);		
		// Arrays.hashCode pairs with Arrays.equals, so element-equal arrays hash alike.
		result = prime * result + ((DiscountsAvailable == null) ? 0 : Arrays.hashCode(DiscountsAvailable));
		result = prime * result + ((PackageId == null) ? 0 : PackageId.hashCode());
		result = prime * result + ((LoyaltyRecognitionId != null) ? (LoyaltyRecognitionId.hashCode()) : 0);
		result = prime * result + (Integer.valueOf(LoyaltyRecognitionSequence).hashCode());		
		return result;
	}
}
