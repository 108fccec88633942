package unnamed;

/**
 * Transaction data stored with the web payment gateway before the customer is sent to its payment
 * page. The keys are those of the gateway's transaction data.
 */
public class WebPaymentRequest {
    public final int AMOUNT;
    public final String CINEMA_ID;
    public final String CLIENT_REF;
    public final String CUST_EMAIL;
    public final String CUST_NAME;
    public final String CUST_PHONE;
    public final String PAYMENT_METHOD;
    public final String RETURN_URL;

    /**
     * amountCents is the whole order in cents; the user session id is the client reference the
     * payment result is matched to.
     */
    public WebPaymentRequest(int amountCents, String cinemaId, String userSessionId, String email,
                             String name, String phone, String paymentProvider, String returnUrl) {
        AMOUNT = amountCents;
        CINEMA_ID = cinemaId;
        CLIENT_REF = userSessionId;
        CUST_EMAIL = email;
        CUST_NAME = name;
        CUST_PHONE = phone;
        PAYMENT_METHOD = paymentProvider;
        RETURN_URL = returnUrl;
    }
}
