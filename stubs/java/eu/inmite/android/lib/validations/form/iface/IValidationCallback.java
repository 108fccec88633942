// Stand-in for the inmite form-validation library (eu.inmite.android.lib.validations), which no
// registry here serves: it validates the annotated views of a form for real.
package eu.inmite.android.lib.validations.form.iface;

import eu.inmite.android.lib.validations.form.FormValidator;

import java.util.List;

/**
 * Receives the result of FormValidator.validate: whether the form is valid and the failed fields,
 * lowest order first.
 * Part of the replacement of the inmite (komensky) form-validation library, which no registry
 * here serves.
 */
public interface IValidationCallback {

    void validationComplete(boolean result, List<FormValidator.ValidationFail> failedValidations);
}
