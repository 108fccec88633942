// Stand-in for the inmite form-validation library (eu.inmite.android.lib.validations), which no
// registry here serves: it validates the annotated views of a form for real.
package eu.inmite.android.lib.validations.form.annotations;

import eu.inmite.android.lib.validations.form.iface.IValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The texts of the views with the given ids are checked together, as a String[], by the
 * given validator; a failure is reported on the annotated field.
 * Part of the replacement of the inmite (komensky) form-validation library, which no registry
 * here serves.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Joined {
    int[] value();

    Class<? extends IValidator> validator();

    int messageId() default 0;

    int order() default 1000;
}
