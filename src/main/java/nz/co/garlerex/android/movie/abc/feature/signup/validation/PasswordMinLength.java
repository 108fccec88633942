package nz.co.garlerex.android.movie.abc.feature.signup.validation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The password must be long enough; PasswordLengthValidator takes the minimum from the loyalty
 * settings, not from value.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PasswordMinLength {

    int messageId();

    int order();

    int value();
}
