// Stand-in for the inmite form-validation library (eu.inmite.android.lib.validations), which no
// registry here serves: it validates the annotated views of a form for real.
package eu.inmite.android.lib.validations.form.validators;

import eu.inmite.android.lib.validations.form.annotations.NotEmpty;
import eu.inmite.android.lib.validations.form.annotations.ValidatorFor;

import java.lang.annotation.Annotation;

/**
 * Checks @NotEmpty: a value is present and its text is not empty.
 * Part of the replacement of the inmite (komensky) form-validation library, which no registry
 * here serves.
 */
@ValidatorFor(NotEmpty.class)
public class NotEmptyValidator extends BaseValidator<Object> {

    @Override
    public boolean validate(Annotation annotation, Object value) {
        return value != null && value.toString().length() > 0;
    }
}
