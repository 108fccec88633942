package nz.co.garlerex.android.movie.abc.dataprovider.settings;

/**
 * Groups payment settings: the overall PaymentMethod, the web payment provider, the AliPay and
 * WeChat methods, gift card and loyalty point payment, and which credit card fields are required.
 */
public interface PaymentSettings
{
    /** The symbol to use for displaying currency. */
    String getCurrencySymbol();

    /** @return Indicates whether the AliPay payment method is enabled. */
    boolean getPaymentAlipayEnabled();

    /** @return Whether payments should be taken at the device or via the web site. */
    PaymentMethod getPaymentMethod();

    /** @return The AppID of the WeChat client. */
    String getPaymentWeChatAppId();

    /** @return Indicates whether the WeChat payment method is enabled. */
    boolean getPaymentWeChatEnabled();

    /**
     * @return An identifier from the app settings which indicates which Vista web payment method
     * should be used.
     */
    String getWebPaymentProvider();

    /** @return Use expiry date on credit card payments. */
    boolean isCreditCardExpiryUsed();

    /** @return Enable gift card payment. */
    boolean isGiftCardPaymentEnabled();

    /** @return Display the PIN number on gift cards. */
    boolean isGiftCardPinVisible();

    /** @return Enable loyalty point payment. */
    boolean isLoyaltyPointPaymentEnabled();

    /** @return Require a CVN (credit verification/validation number) for credit card payments. */
    boolean isUseCvn();
}
