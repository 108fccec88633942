// Stand-in for the inmite form-validation library (eu.inmite.android.lib.validations), which no
// registry here serves: it validates the annotated views of a form for real.
package eu.inmite.android.lib.validations.form.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The field's text must have at least value characters.
 * Part of the replacement of the inmite (komensky) form-validation library, which no registry
 * here serves.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface MinLength {
    int value();

    int messageId() default 0;

    int order() default 1000;
}
