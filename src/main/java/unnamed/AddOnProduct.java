/*
 * Plain data holder for an add-on item whose public fields callers set directly. It gives value
 * equality over all five fields: description, code, price, loyalty points cost and the
 * loyalty-only flag.
 */
package unnamed;

public class AddOnProduct{

	public AddOnProduct() {
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof AddOnProduct)) {
			return false;
		}
		AddOnProduct other = (AddOnProduct) obj;
		// Description and Code are compared null-safely: two nulls count as equal, but one null
		// against a non-null value returns false.
		if (Description == null) {
			if (other.Description != null) {
				return false;
			}
		} 
		else if (!Description.equals (other.Description)) {
			return false;
		}
		if (Code == null) {
		    if (other.Code != null) {
				return false;
			}
		}
		else if (!Code.equals (other.Code)) {
			return false;
		}
		if (PriceToUseInCents != other.PriceToUseInCents) {
			return false;
		}
		if (LoyaltyPointsCost != other.LoyaltyPointsCost) {
			return	false;
		}
		if (IsLoyaltyOnly != other.IsLoyaltyOnly) {
			return false;
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the same five fields that equals compares, in a fixed order with multiplier 31, so
		// equal objects always hash equal; a null string adds 0.
		result = prime * result
				+ ((Description == null) ? 0 : Description.hashCode ());
		result = prime * result
				+ ((Code == null) ? 0 : Code.hashCode ());
		result = prime * result
				+ Integer.valueOf (PriceToUseInCents).hashCode ();
		result = prime * result
				+ Integer.valueOf (LoyaltyPointsCost).hashCode ();
		// 1231 and 1237 are the values Boolean.hashCode gives for true and false.
		result = prime * result + (IsLoyaltyOnly ? 1231 : 1237);
		return result;
	}

	public String Description = null;
	
	public String Code = null;
	
	public int PriceToUseInCents;
	
	public int LoyaltyPointsCost;
	
	public boolean IsLoyaltyOnly;
	
}
