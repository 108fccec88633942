package nz.co.garlerex.android.movie.abc.ui.fragments.components;

import eu.inmite.android.lib.validations.form.FormValidator;

import java.util.List;

/**
 * Receives the failed checks of a details form, e.g. to focus the first failed field.
 */
public interface CustomerDetailsErrorPresenterCallbacks {

    void setFailedValidations(List<FormValidator.ValidationFail> failedValidations);
}
