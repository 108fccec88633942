/*
 * Sends an order payment made up of several partial payments. The list passed to the constructor
 * becomes the request's payment collection, and PaymentOperation supplies the rest of the body,
 * the sending and the result handling.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations.payment;

import com.android.volley.RequestQueue;

import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.appservice.BookingService;
import nz.co.garlerex.android.movie.abc.appservice.LoyaltyService;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;

import unnamed.PaymentDetails;
import unnamed.PaymentRequest2;

/**
 * Operation that processes partial payments in a transaction
 */
public class PartialPaymentsOrderOperation extends PaymentOperation {

    private final List<PaymentDetails> mPaymentInfoList;

    public PartialPaymentsOrderOperation(VistaApplication application, RequestQueue requestQueue, OrderState order,
                                         BookingService bookingService, LoyaltyService loyaltyService, ConnectivitySettings settings,
                                         String userSessionId, List<PaymentDetails> paymentInfoList) {
        super(application, requestQueue, order, bookingService, loyaltyService, settings, userSessionId);

        mPaymentInfoList = paymentInfoList;
    }

    @Override
    protected void setupPaymentInfo(PaymentRequest2 request) {
        // The list is held by reference and only copied into an array when the body is built.
        // Changes the caller makes to the list before then still reach the request, and an empty
        // list sends an empty collection. PerformPayment keeps the base value of true.
        request.PaymentInfoCollection = mPaymentInfoList.toArray(new PaymentDetails[mPaymentInfoList.size()]);
    }
}
