package nz.co.garlerex.android.movie.abc.feature.payments.fragments;

/**
 * Operations the credit card presenter calls on the credit card payment component. Field ids are
 * the ids of the form's views; an error is a string resource id.
 */
public interface CreditCardPaymentView extends ComponentPaymentView {

    void clearCreditCardNumberOnFirstFocus();

    void enableListeners();

    void focusFirstErrorField();

    void focusView(int resourceId);

    int getCardExpiryMonthFieldId();

    int getCardExpiryYearFieldId();

    int getCardNameFieldId();

    int getCardNumberFieldId();

    int getCardSecurityFieldId();

    int getZipCodeFieldId();

    /**
     * The position of the field in the form, top first.
     */
    int getFieldIndex(int fieldId);

    String getLocalisedString(int stringResourceId);

    void setCardExpiryMonth(String month);

    void setCardExpiryMonthError(int error);

    void setCardExpiryVisibility(boolean visibility);

    void setCardExpiryYear(String year);

    void setCardExpiryYearError(int error);

    void setCardName(String name);

    void setCardNameError(int error);

    void setCardNumber(String number);

    void setCardNumberEditDisabled();

    void setCardNumberError(int error);

    void setCardSecurity(String code);

    void setCardSecurityError(int error);

    void setCardSecurityVisibility(boolean visibility);

    void setRememberDetailChecked(boolean isChecked);

    void setSecurityMaxLength(int maxLength);

    void setZipCode(String zipCode);

    void setZipCodeError(int error);

    void setZipCodeVisibility(boolean visibility);
}
