/*
 * Carries the bank reference and amount of a web payment into PaymentDetails, and marks itself
 * exclusive.
 */
package nz.co.garlerex.android.movie.abc.feature.payments.models;

import unnamed.PaymentDetails;

public class WebPartialPayment extends PartialPayment {

    /**
     * Null unless set; it is copied as it is into the API model.
     */
    public String BankReference;

    public WebPartialPayment() {
    }

    public WebPartialPayment(int amount) {
        super(amount);
    }

    @Override
    public boolean isExclusive() {
        return true;
    }

    @Override
    public PaymentDetails toApiModel() {
        PaymentDetails apiModel = new PaymentDetails();

        apiModel.BankReference = BankReference;
        apiModel.PaymentValueCents = getAmountInCents();
        return apiModel;
    }
}
