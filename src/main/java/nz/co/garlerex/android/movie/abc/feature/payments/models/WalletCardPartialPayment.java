/*
 * Pays with a stored wallet card by sending its access token, not card details, as a CREDIT tender
 * that bills the full outstanding amount.
 */
package nz.co.garlerex.android.movie.abc.feature.payments.models;

import nz.co.garlerex.android.movie.abc.models.WalletCard;

import unnamed.PaymentDetails;

public class WalletCardPartialPayment extends PartialPayment {

    /**
     * Must not be null: toApiModel calls getAccessToken on it.
     */
    public final WalletCard card;

    /**
     * Leaves the amount at 0 until setAmountInCents is called.
     */
    public WalletCardPartialPayment(WalletCard card) {
        this.card = card;
    }

    public WalletCardPartialPayment(WalletCard card, int amountInCents) {
        super(amountInCents);
        this.card = card;
    }

    @Override
    public PaymentDetails toApiModel() {
        PaymentDetails apiModel = new PaymentDetails();

        apiModel.PaymentTenderCategory = "CREDIT";
        apiModel.WalletAccessToken = card.getAccessToken();
        apiModel.PaymentValueCents = getAmountInCents();
        apiModel.BillFullOutstandingAmount = true;

        return apiModel;
    }
}
