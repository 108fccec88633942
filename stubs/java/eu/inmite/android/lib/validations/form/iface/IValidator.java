// Stand-in for the inmite form-validation library (eu.inmite.android.lib.validations), which no
// registry here serves: it validates the annotated views of a form for real.
package eu.inmite.android.lib.validations.form.iface;

import android.content.Context;

import java.lang.annotation.Annotation;

/**
 * Checks one value against one validation annotation.
 * Part of the replacement of the inmite (komensky) form-validation library, which no registry
 * here serves.
 */
public interface IValidator<T> {

    boolean validate(Annotation annotation, T value);

    /**
     * The message shown for a value that failed, or null for none.
     */
    String getMessage(Context context, Annotation annotation, T value);

    /**
     * Checks of lower order run and are reported first.
     */
    int getOrder(Annotation annotation);
}
