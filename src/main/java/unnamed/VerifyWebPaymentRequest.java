package unnamed;

/**
 * Asks the web payment gateway for the result of the payment the token was issued for.
 */
public class VerifyWebPaymentRequest {
    public final String Token;
    /**
     * False asks for the state the payment is in now, which may still be pending.
     */
    public final boolean WaitForResult;

    public VerifyWebPaymentRequest(String token, boolean waitForResult) {
        Token = token;
        WaitForResult = waitForResult;
    }
}
