// Stand-in for the inmite form-validation library (eu.inmite.android.lib.validations), which no
// registry here serves: it validates the annotated views of a form for real.
package eu.inmite.android.lib.validations.form.validators;

import eu.inmite.android.lib.validations.form.annotations.MaxLength;
import eu.inmite.android.lib.validations.form.annotations.ValidatorFor;

import java.lang.annotation.Annotation;

/**
 * Checks @MaxLength: the text has at most the given number of characters (no text passes).
 * Part of the replacement of the inmite (komensky) form-validation library, which no registry
 * here serves.
 */
@ValidatorFor(MaxLength.class)
public class MaxLengthValidator extends BaseValidator<CharSequence> {

    @Override
    public boolean validate(Annotation annotation, CharSequence value) {
        return value == null || value.length() <= ((MaxLength) annotation).value();
    }
}
