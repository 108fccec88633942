/*
 * Holds card details the user enters and copies the number, CVC, expiry, card type and
 * save-to-wallet flag into PaymentDetails under the CREDIT tender category.
 */
package nz.co.garlerex.android.movie.abc.feature.payments.models;

import unnamed.PaymentDetails;

/**
 * Model class used for credit card payments.
 */
public class CreditCardPartialPayment extends PartialPayment {
    public String NameOnCard = "";
    public String CardCVC = "";
    public String CardExpiryMonth = "";
    public String CardExpiryYear = "";
    /**
     * False unless set, so the card is not saved to the wallet by default.
     */
    public boolean SaveCardToWallet = false;

    public String CardHash = null;
    public String CardIssueNumber = null;

    public String CardNumber = "";
    public String CardType = null;
    public String CustomerZipCode = "";

    @Override
    public PaymentDetails toApiModel() {
        PaymentDetails apiModel = new PaymentDetails();
        apiModel.CardCVC = CardCVC;
        apiModel.CardExpiryMonth = CardExpiryMonth;
        apiModel.CardExpiryYear = CardExpiryYear;
        apiModel.CardNumber = CardNumber;
        apiModel.CardType = CardType;
        apiModel.SaveCardToWallet = SaveCardToWallet;
        apiModel.PaymentTenderCategory = "CREDIT";
        // Credit payments bill the full outstanding amount, unlike the gift card and loyalty
        // models, which set this to false.
        apiModel.BillFullOutstandingAmount = true;
        apiModel.PaymentValueCents = getAmountInCents();

        return apiModel;
    }
}
