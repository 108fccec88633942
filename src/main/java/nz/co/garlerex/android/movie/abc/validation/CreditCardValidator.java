/*
 * Field validator that passes a string only when CreditCardChecker.isValid accepts it; the
 * annotation is not consulted.
 */
package nz.co.garlerex.android.movie.abc.validation;

import eu.inmite.android.lib.validations.form.validators.BaseValidator;

import java.lang.annotation.Annotation;

import unnamed.CreditCardChecker;

/**
 * Validate a credit card number.
 */
public class CreditCardValidator extends BaseValidator<String>
{
    @Override
    public boolean validate(Annotation annotation, String value)
    {
        return CreditCardChecker.isValid(value);
    }
}
