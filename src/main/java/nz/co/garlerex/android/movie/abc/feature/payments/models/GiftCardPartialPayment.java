/*
 * Turns a gift card number and PIN into PaymentDetails under the SVS tender category, putting the
 * PIN in the CardCVC field.
 */
package nz.co.garlerex.android.movie.abc.feature.payments.models;

import nz.co.garlerex.android.movie.abc.dataprovider.settings.PaymentTenderCategory;

import unnamed.PaymentDetails;

public class GiftCardPartialPayment extends PartialPayment {
    public String GiftCardNumber = "";
    public String GiftCardPIN = "";

    @Override
    public PaymentDetails toApiModel() {
        PaymentDetails apiModel = new PaymentDetails();
        apiModel.PaymentValueCents = getAmountInCents();
        // Only the amount set on this entry is billed, not the whole outstanding balance.
        apiModel.BillFullOutstandingAmount = false;
        apiModel.CardNumber = GiftCardNumber;
        apiModel.CardCVC = GiftCardPIN;
        apiModel.PaymentTenderCategory = PaymentTenderCategory.SVS.toString();

        return apiModel;
    }
}
