/*
 * Validates a field annotated with PasswordMinLength against a minimum length taken from
 * LoyaltySettings at run time, not from the annotation. Both validate and getMessage fetch the
 * settings from the global injector on each call, so the shown minimum and the checked minimum
 * come from the same setting.
 */
package nz.co.garlerex.android.movie.abc.feature.signup.validation;

import android.content.Context;

import eu.inmite.android.lib.validations.form.annotations.ValidatorFor;
import eu.inmite.android.lib.validations.form.validators.BaseValidator;

import java.lang.annotation.Annotation;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.LoyaltySettings;
import nz.co.garlerex.android.movie.abc.dependencyinjection.Injection;

@ValidatorFor(PasswordMinLength.class)
public class PasswordLengthValidator extends BaseValidator<CharSequence> {

    public PasswordLengthValidator() {
    }

    @Override
    public String getMessage(Context context, Annotation annotation, CharSequence o) {
        // as validation rule is defined via annotation, the settings
        // are fetched from the app injector
        LoyaltySettings settings = Injection.getInjector().getInstance(LoyaltySettings.class);
        return context.getString(R.string.password_minimum_length, settings.getPasswordMinLength());
    }

    @Override
    public boolean validate(Annotation annotation, CharSequence o) {
        // Null input fails. With a minimum of 8, an 8-character value passes and a 7-character one
        // fails, and an empty string passes only when the minimum is 0 or less.
        boolean result = false;
        if (o != null) {
            LoyaltySettings settings = Injection.getInjector().getInstance(LoyaltySettings.class);
            result = o.length() >= settings.getPasswordMinLength();
        }
        return result;
    }
}
