// Stand-in for the inmite form-validation library (eu.inmite.android.lib.validations), which no
// registry here serves: it validates the annotated views of a form for real.
package eu.inmite.android.lib.validations.form.validators;

import android.content.Context;

import eu.inmite.android.lib.validations.form.annotations.AnnotationsHelper;
import eu.inmite.android.lib.validations.form.iface.IValidator;

import java.lang.annotation.Annotation;

/**
 * A validator that takes its message and order from the messageId and order elements of the
 * annotation it checks.
 * Part of the replacement of the inmite (komensky) form-validation library, which no registry
 * here serves.
 */
public abstract class BaseValidator<T> implements IValidator<T> {

    @Override
    public String getMessage(Context context, Annotation annotation, T value) {
        Object messageId = AnnotationsHelper.getAnnotationValueWithName(annotation, "messageId");
        if (messageId instanceof Integer && (Integer) messageId != 0) {
            return context.getString((Integer) messageId);
        }
        return null;
    }

    @Override
    public int getOrder(Annotation annotation) {
        Object order = AnnotationsHelper.getAnnotationValueWithName(annotation, "order");
        return order instanceof Integer ? (Integer) order : 0;
    }
}
