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
