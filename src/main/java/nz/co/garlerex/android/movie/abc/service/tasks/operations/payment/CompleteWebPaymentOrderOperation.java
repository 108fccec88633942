/*
 * Completes an order whose payment was already taken through a web payment flow. It fills the
 * shared payment request with the bank reference and masked card number passed to the constructor
 * and with the order total including booking fee. It then tells the server not to perform the
 * payment itself; the rest of the body, sending and result handling come from PaymentOperation.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations.payment;

import com.android.volley.RequestQueue;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.appservice.BookingService;
import nz.co.garlerex.android.movie.abc.appservice.LoyaltyService;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.AppSettings;

import unnamed.PaymentDetails;
import unnamed.PaymentRequest2;

public class CompleteWebPaymentOrderOperation extends PaymentOperation {

    String mBankReference;
    String mMaskedCardNumber;

    public CompleteWebPaymentOrderOperation(VistaApplication application, RequestQueue requestQueue, OrderState order,
                                            BookingService bookingService, LoyaltyService loyaltyService,
                                            AppSettings settings, String userSessionId, String bankReference, String maskedCardNumber) {
        super(application, requestQueue, order, bookingService, loyaltyService, settings, userSessionId);
        mBankReference = bankReference;
        mMaskedCardNumber = maskedCardNumber;
    }

    @Override
    protected void setupPaymentInfo(PaymentRequest2 request) {
        PaymentDetails paymentDetails = new PaymentDetails();
        paymentDetails.BankReference = mBankReference;
        paymentDetails.CardNumber = mMaskedCardNumber;
        paymentDetails.PaymentValueCents = mOrder.getOrderTotalWithBookingFeeCents();

        // getRequestBodyJson sets this to true before it calls this method, so this later
        // assignment wins. The server then receives the given details instead of being asked to
        // take a payment.
        request.PerformPayment = false;
        request.PaymentInfo = paymentDetails;
    }
}
