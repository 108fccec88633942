/*
 * Sends a loyalty card number as an SVS tender, billing only the amount set on this entry.
 */
package nz.co.garlerex.android.movie.abc.feature.payments.models;

import nz.co.garlerex.android.movie.abc.dataprovider.settings.PaymentTenderCategory;

import unnamed.PaymentDetails;

public class LoyaltyCardPartialPayment extends PartialPayment {
    /**
     * Empty by default, so an unset number is sent as an empty string, not null.
     */
    public String LoyaltyCardNumber = "";

    @Override
    public PaymentDetails toApiModel() {
        PaymentDetails apiModel = new PaymentDetails();
        apiModel.PaymentValueCents = getAmountInCents();
        apiModel.BillFullOutstandingAmount = false;
        apiModel.CardNumber = LoyaltyCardNumber;
        apiModel.PaymentTenderCategory = PaymentTenderCategory.SVS.toString();

        return apiModel;
    }
}
