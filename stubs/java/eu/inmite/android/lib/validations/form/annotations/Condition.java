// Stand-in for the inmite form-validation library (eu.inmite.android.lib.validations), which no
// registry here serves: it validates the annotated views of a form for real.
package eu.inmite.android.lib.validations.form.annotations;

import eu.inmite.android.lib.validations.form.iface.ICondition;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The annotated field is checked only when the condition holds for the value of the view with
 * viewId.
 * Part of the replacement of the inmite (komensky) form-validation library, which no registry
 * here serves.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Condition {
    Class<? extends ICondition> value();

    int viewId();
}
