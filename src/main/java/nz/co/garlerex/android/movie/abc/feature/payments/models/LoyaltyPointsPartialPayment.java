/*
 * Stores the points amount for the PartialPaymentWithPointsAmount interface next to card and
 * member identifiers, and sends the card number, member id and amount under the LOYALTY category.
 */
package nz.co.garlerex.android.movie.abc.feature.payments.models;

import nz.co.garlerex.android.movie.abc.dataprovider.settings.PaymentTenderCategory;

import unnamed.PaymentDetails;

// Holds loyalty points payment details.
public class LoyaltyPointsPartialPayment extends PartialPayment implements PartialPaymentWithPointsAmount {

    /**
     * Null until set; toApiModel does not send it, so it is read only through
     * getLoyaltyPointsAmount.
     */
    public Float mLoyaltyPointsAmount = null;

    @Override
    public Float getLoyaltyPointsAmount() {
        return mLoyaltyPointsAmount;
    }

    public void setLoyaltyPointsAmount(Float loyaltyPointsAmount) {
        mLoyaltyPointsAmount = loyaltyPointsAmount;
    }

    /**
     * Both stay null unless set and are copied as they are into the API model.
     */
    public String LoyaltyCardNumber = null;
    public String MemberId = null;

    @Override
    public PaymentDetails toApiModel() {
        PaymentDetails apiModel = new PaymentDetails();
        apiModel.PaymentValueCents = getAmountInCents();
        apiModel.BillFullOutstandingAmount = false;
        apiModel.CardNumber = LoyaltyCardNumber;
        apiModel.MemberId = MemberId;
        // Uses LOYALTY, whereas the loyalty card model uses SVS.
        apiModel.PaymentTenderCategory = PaymentTenderCategory.LOYALTY.toString();

        return apiModel;
    }
}
