/*
 * Pairs an item id with a discount code and an optional package id.
 */
package unnamed;

public class ItemDiscount {

	public int ItemId;
	/**
	 * @uml.property  name="discountCode"
	 */
	public String DiscountCode = "";
	/**
	 * @uml.property  name="packageId"
	 */
	public Integer PackageId = null;
}
