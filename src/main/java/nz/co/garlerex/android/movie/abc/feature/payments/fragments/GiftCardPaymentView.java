package nz.co.garlerex.android.movie.abc.feature.payments.fragments;

/**
 * Operations the gift card presenter calls on the gift card payment component.
 */
public interface GiftCardPaymentView extends ComponentPaymentView {

    CharSequence getGiftCardNumber();

    CharSequence getGiftCardPin();

    void setGiftCardNumber(String cardNumber);

    void setGiftCardNumberError(int messageId);

    int getCardPinTextVisibility();

    void requestFocusOnCardPinText();

    void focusCardNumberEditText();

    /**
     * Adds the looked-up card to the order's payments.
     */
    void addValidatedPayment();

    void setProgress(boolean shouldShowProgressBar);

    void setTouchEnabled(boolean shouldEnableTouch);
}
