package nz.co.garlerex.android.movie.abc.validation;

import eu.inmite.android.lib.validations.form.validators.BaseValidator;

import java.lang.annotation.Annotation;
import java.util.Calendar;

/**
 * Validate a card expiry given as "month-year", e.g. "07-2030". The card is valid to the end of
 * its expiry month, so the current month still passes.
 */
public class FutureDateValidator extends BaseValidator<String>
{
    @Override
    public boolean validate(Annotation annotation, String value)
    {
        String[] parts = value.split("-");
        int month = Integer.parseInt(parts[0].trim());
        int year = Integer.parseInt(parts[1].trim());

        Calendar now = Calendar.getInstance();
        int currentYear = now.get(Calendar.YEAR);
        int currentMonth = now.get(Calendar.MONTH) + 1;
        return year > currentYear || (year == currentYear && month >= currentMonth);
    }
}
