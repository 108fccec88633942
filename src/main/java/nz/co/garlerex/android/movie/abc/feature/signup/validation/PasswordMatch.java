package nz.co.garlerex.android.movie.abc.feature.signup.validation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The current password field must match the stored member password (PasswordMatchValidator).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PasswordMatch {

    int messageId();

    int order();
}
