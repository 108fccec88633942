/*
 * Public-field model of loyalty settings: boolean flags that default to false when unset, and a
 * month count for points expiry that defaults to zero.
 */
package unnamed;

public class LoyaltySettings2 {

	public static final String Uri = "GetLoyaltySettings";

	public boolean AllowSignInToMultipleMemberships;

	public boolean AllowMultiplePreferredComplexes;

	public boolean AllowUserPreferenceSelection;

	public boolean DisplayAverageCustomerRatings;

    public boolean IsPinNumberRequired;

    public int NumOfMonthsBeforePointsExpiry;
}
