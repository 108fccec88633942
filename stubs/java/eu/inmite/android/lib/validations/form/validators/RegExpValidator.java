// Stand-in for the inmite form-validation library (eu.inmite.android.lib.validations), which no
// registry here serves: it validates the annotated views of a form for real.
package eu.inmite.android.lib.validations.form.validators;

import eu.inmite.android.lib.validations.form.annotations.RegExp;
import eu.inmite.android.lib.validations.form.annotations.ValidatorFor;

import java.lang.annotation.Annotation;
import java.util.regex.Pattern;

/**
 * Checks @RegExp: the whole text matches the expression.
 * Part of the replacement of the inmite (komensky) form-validation library, which no registry
 * here serves.
 */
@ValidatorFor(RegExp.class)
public class RegExpValidator extends BaseValidator<CharSequence> {

    @Override
    public boolean validate(Annotation annotation, CharSequence value) {
        return value != null && Pattern.matches(((RegExp) annotation).value(), value);
    }
}
