// Stand-in for the inmite form-validation library (eu.inmite.android.lib.validations), which no
// registry here serves: it validates the annotated views of a form for real.
package eu.inmite.android.lib.validations.form.annotations;

import eu.inmite.android.lib.validations.form.iface.IValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The field's value is checked by the given validator.
 * Part of the replacement of the inmite (komensky) form-validation library, which no registry
 * here serves.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Custom {
    Class<? extends IValidator> value();

    int messageId() default 0;

    int order() default 1000;
}
