// Stand-in for the inmite form-validation library (eu.inmite.android.lib.validations), which no
// registry here serves: it validates the annotated views of a form for real.
package eu.inmite.android.lib.validations.form.validators;

import eu.inmite.android.lib.validations.form.annotations.MaxNumberValue;
import eu.inmite.android.lib.validations.form.annotations.ValidatorFor;

import java.lang.annotation.Annotation;
import java.math.BigDecimal;

/**
 * Checks @MaxNumberValue: the text is a number not above the given one. Text that is no number
 * fails.
 * Part of the replacement of the inmite (komensky) form-validation library, which no registry
 * here serves.
 */
@ValidatorFor(MaxNumberValue.class)
public class MaxNumberValueValidator extends BaseValidator<CharSequence> {

    @Override
    public boolean validate(Annotation annotation, CharSequence value) {
        if (value == null) {
            return false;
        }
        try {
            return new BigDecimal(value.toString().trim())
                    .compareTo(new BigDecimal(((MaxNumberValue) annotation).value())) <= 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
