// Stand-in for the inmite form-validation library (eu.inmite.android.lib.validations), which no
// registry here serves: it validates the annotated views of a form for real.
package eu.inmite.android.lib.validations.form.validators;

import eu.inmite.android.lib.validations.form.annotations.MinLength;
import eu.inmite.android.lib.validations.form.annotations.ValidatorFor;

import java.lang.annotation.Annotation;

/**
 * Checks @MinLength: the text has at least the given number of characters.
 * Part of the replacement of the inmite (komensky) form-validation library, which no registry
 * here serves.
 */
@ValidatorFor(MinLength.class)
public class MinLengthValidator extends BaseValidator<CharSequence> {

    @Override
    public boolean validate(Annotation annotation, CharSequence value) {
        return value != null && value.length() >= ((MinLength) annotation).value();
    }
}
