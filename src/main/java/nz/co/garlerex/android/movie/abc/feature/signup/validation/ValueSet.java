package nz.co.garlerex.android.movie.abc.feature.signup.validation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The field must have a value set or selected (ValueSetValidator).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ValueSet {

    int messageId();

    int order();
}
