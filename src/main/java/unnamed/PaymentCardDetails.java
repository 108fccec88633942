package unnamed;

/**
 * Card details for payment: access token, masked number and expiry, all held as strings.
 */
public class PaymentCardDetails {
	/**
	 * @uml.property  name="accessToken"
	 */
	public String AccessToken = null;
	
	/**
	 * @uml.property  name="maskedCardNumber"
	 */
	public String MaskedCardNumber = null;
	/**
	 * @uml.property  name="cardExpiry"
	 */
	public String CardExpiry = null;     
}
