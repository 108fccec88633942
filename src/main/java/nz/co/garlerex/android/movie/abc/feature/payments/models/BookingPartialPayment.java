/*
 * Partial payment whose API form carries only its amount in cents, with no tender category, card
 * or bank reference set.
 */
package nz.co.garlerex.android.movie.abc.feature.payments.models;

import unnamed.PaymentDetails;

public class BookingPartialPayment extends PartialPayment {

    public BookingPartialPayment() {
        super();
    }

    public BookingPartialPayment(int amount) {
        super(amount);
    }

    @Override
    public PaymentDetails toApiModel() {
        PaymentDetails apiModel = new PaymentDetails();
        apiModel.PaymentValueCents = getAmountInCents();

        return apiModel;
    }
}
