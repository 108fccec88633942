// Stand-in for the inmite form-validation library (eu.inmite.android.lib.validations), which no
// registry here serves: it validates the annotated views of a form for real.
package eu.inmite.android.lib.validations.form.annotations;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

/**
 * Reads an element of any annotation by name.
 * Part of the replacement of the inmite (komensky) form-validation library, which no registry
 * here serves.
 */
public final class AnnotationsHelper {

    private AnnotationsHelper() {
    }

    /**
     * The value of the element, or null when the annotation has no element of that name.
     */
    public static Object getAnnotationValueWithName(Annotation annotation, String name) {
        try {
            Method method = annotation.annotationType().getMethod(name);
            return method.invoke(annotation);
        } catch (NoSuchMethodException e) {
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
