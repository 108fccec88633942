/*
 * Offers a payment option that covers the whole outstanding amount as one BookingPartialPayment,
 * with no fields to fill in. Tapping the continue button calls startPayment from the base
 * component. The start, complete and fail hooks are overridden here to show a processing dialog,
 * dismiss it, or show the booking-failure message, each before passing on to the base class.
 */
package nz.co.garlerex.android.movie.abc.feature.payments.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.feature.payments.models.BookingPartialPayment;
import nz.co.garlerex.android.movie.abc.feature.payments.models.PartialPayment;

public class BookingPaymentComponent extends PaymentComponent {

    @Override
    public boolean supportsPayment(PartialPayment payment) {
        return payment instanceof BookingPartialPayment;
    }

    @Override
    public PartialPayment getPaymentInfo(int totalOutstandingInCents) {
        // Takes the full outstanding total, so 4500 cents outstanding yields a 4500-cent booking
        // payment.
        return new BookingPartialPayment(totalOutstandingInCents);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_booking_payment, container, false);
        Button btnContinue = (Button) view.findViewById(R.id.btnContinue);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPayment();
            }
        });
        return view;
    }

    @Override
    public void onPaymentComplete() {
        dismissProcessingDialog();
        super.onPaymentComplete();
    }

    @Override
    protected void onPaymentFailed() {
        showErrorDialog(R.string.bookingPaymentFailMessage);
        super.onPaymentFailed();
    }

    @Override
    protected void onPaymentStarted() {
        showProcessingDialog(R.string.paymentProcessingMessage);
        super.onPaymentStarted();
    }
}
