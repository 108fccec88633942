package unnamed;

/**
 * Tells the ticketing server that the order is being paid outside the app, with the name of the
 * payment method, so that it keeps the order open for longer.
 */
public class UpdateTransactionTimeoutRequest {
    public final String UserSessionId;
    public final String OptionalClientName;
    public final String OptionalClientClass;
    public final String PaymentMethod;
    public final String OptionalClientId;

    public UpdateTransactionTimeoutRequest(String userSessionId, String clientName, String clientClass,
                                           String paymentMethod, String clientId) {
        UserSessionId = userSessionId;
        OptionalClientName = clientName;
        OptionalClientClass = clientClass;
        PaymentMethod = paymentMethod;
        OptionalClientId = clientId;
    }
}
