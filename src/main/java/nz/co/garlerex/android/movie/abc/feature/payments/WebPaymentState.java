/*
 * Shared holder for one web payment: the inputs (request, redirect URL, token) and the
 * verification outcome; reset clears all six fields to null or false.
 */
package nz.co.garlerex.android.movie.abc.feature.payments;

import unnamed.WebPaymentRequest;

public class WebPaymentState
{
    public WebPaymentRequest request;
    public String redirectUrl;
    public String token;

    public boolean isSucceeded;
    public String bankReference;
    public String maskedCardNumber;

    public void reset()
    {
        redirectUrl = null;
        token = null;
        request = null;
        isSucceeded = false;
        bankReference = null;
        maskedCardNumber = null;
    }
}
