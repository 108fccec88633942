/*
 * Declares one saved card as separate string fields, each read and written through its own getter
 * and setter pair, plus read-only views derived from those fields and checks of whether a card is
 * saved and whether it matches any card in a wallet list.
 */
package nz.co.garlerex.android.movie.abc.dataprovider.settings;

import android.content.Context;

import java.util.List;

import nz.co.garlerex.android.movie.abc.models.WalletCard;

/** The credit card that the user saved on this device. */
public interface UserCreditCardSettings
{
    String getCardExpiryMonth();

    String getCardExpiryYear();

    String getCardHolderName();

    String getCardNumber();

    String getFormattedCardExpiry(Context context);

    String getMaskedCardNumber();

    String getZipCode();

    boolean haveSavedCard();

    boolean savedCardMatchesAnyOf(List<WalletCard> walletCards);

    void setCardExpiryMonth(String cardExpiryMonth);

    void setCardExpiryYear(String cardExpiryYear);

    void setCardHolderName(String cardHolderName);

    void setCardNumber(String cardNumber);

    void setZipCode(String zipCode);
}
