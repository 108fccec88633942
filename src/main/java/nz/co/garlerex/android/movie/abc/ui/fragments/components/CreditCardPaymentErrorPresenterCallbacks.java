package nz.co.garlerex.android.movie.abc.ui.fragments.components;

import java.util.List;

import nz.co.garlerex.android.movie.abc.validation.FormValidator;

/**
 * Receives the failed checks of the credit card form, e.g. to focus the first failed field.
 */
public interface CreditCardPaymentErrorPresenterCallbacks {

    void setFailedValidations(List<FormValidator.ValidationFail> failedValidations);
}
