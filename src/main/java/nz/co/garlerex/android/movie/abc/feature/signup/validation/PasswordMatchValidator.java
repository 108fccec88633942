/*
 * Checks a confirm-password field annotated with PasswordMatch against the password currently held
 * in LoyaltyMemberStorage, which is fetched from the global injector on each validation. The
 * stored password must be updated before this validator runs, or the comparison uses the old
 * value.
 */
package nz.co.garlerex.android.movie.abc.feature.signup.validation;

import android.content.Context;

import eu.inmite.android.lib.validations.form.annotations.ValidatorFor;
import eu.inmite.android.lib.validations.form.validators.BaseValidator;

import java.lang.annotation.Annotation;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.db.loyalty.LoyaltyMemberStorage;
import nz.co.garlerex.android.movie.abc.dependencyinjection.Injection;

@ValidatorFor(PasswordMatch.class)
public class PasswordMatchValidator extends BaseValidator<CharSequence> {

    public PasswordMatchValidator() {
    }

    @Override
    public String getMessage(Context context, Annotation annotation, CharSequence o) {
        return context.getString(R.string.confirm_password_text_error);
    }

    @Override
    public boolean validate(Annotation annotation, CharSequence o) {
        boolean result = false;
        if (o != null) {
            LoyaltyMemberStorage memberStorage = Injection.getInjector().getInstance(LoyaltyMemberStorage.class);
            String currentPassword = memberStorage.getStoredPassword();
            // A null stored password or a null input fails. String.equals matches only when the
            // input is itself a String with the same characters.
            if (currentPassword != null && currentPassword.equals(o)) {
                result = true;
            }
        }
        return result;
    }
}
