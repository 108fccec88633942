/*
 * getFieldsForTarget takes the class's field map from getAnnotatedFields, which builds it once and
 * keeps it in sCache. It then reads each listed field's current ValidationAccessor from the target
 * and pairs it with a FieldInfo holding that field's checks. Only the Field objects and their
 * check lists are cached, so accessors that are assigned or replaced later are read fresh on every
 * call.
 */
package nz.co.garlerex.android.movie.abc.validation;

import eu.inmite.android.lib.validations.form.iface.IValidator;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the ValidationAccessor fields of a Validatable and the checks their annotations ask for.
 * The annotations of a class are read once; the accessors are read from each target.
 */
class FieldFinder
{
    private static final Map<Class<?>, Map<Field, List<FormValidator.ValidationInfo>>> sCache = new HashMap<>();

    static Map<ValidationAccessor, FormValidator.FieldInfo> getFieldsForTarget(Validatable target)
    {
        Map<ValidationAccessor, FormValidator.FieldInfo> result = new LinkedHashMap<>();
        for (Map.Entry<Field, List<FormValidator.ValidationInfo>> entry : getAnnotatedFields(target.getClass()).entrySet())
        {
            try
            {
                ValidationAccessor accessor = (ValidationAccessor) entry.getKey().get(target);
                // A field that is still null on the target is left out and so is not validated.
                if (accessor != null)
                {
                    // Keyed by accessor: two fields holding the same instance leave one entry,
                    // which carries the later field's checks.
                    result.put(accessor, new FormValidator.FieldInfo(entry.getValue()));
                }
            }
            catch (IllegalAccessException e)
            {
                throw new IllegalStateException(e);
            }
        }
        return result;
    }

    private static Map<Field, List<FormValidator.ValidationInfo>> getAnnotatedFields(Class<?> clazz)
    {
        Map<Field, List<FormValidator.ValidationInfo>> fields = sCache.get(clazz);
        if (fields == null)
        {
            fields = new LinkedHashMap<>();
            // Only fields declared on this class itself are seen; fields inherited from a
            // superclass are not.
            for (Field field : clazz.getDeclaredFields())
            {
                if (!ValidationAccessor.class.isAssignableFrom(field.getType()))
                {
                    continue;
                }
                List<FormValidator.ValidationInfo> infos = new ArrayList<>();
                for (Annotation annotation : field.getAnnotations())
                {
                    // annotations that no validator is registered for are not checks
                    IValidator validator = eu.inmite.android.lib.validations.form.FormValidator.getValidator(annotation);
                    if (validator != null)
                    {
                        infos.add(new FormValidator.ValidationInfo(annotation, validator));
                    }
                }
                if (!infos.isEmpty())
                {
                    // Sorted in ascending validator order: orders 2 and 1 put the order-1 check
                    // first. The sort is stable, so ties keep their annotation order.
                    Collections.sort(infos, new Comparator<FormValidator.ValidationInfo>()
                    {
                        @Override
                        public int compare(FormValidator.ValidationInfo lhs, FormValidator.ValidationInfo rhs)
                        {
                            return Integer.compare(lhs.validator.getOrder(lhs.annotation), rhs.validator.getOrder(rhs.annotation));
                        }
                    });
                    // Lets get() read private fields; this is done once here because the cached
                    // Field is reused.
                    field.setAccessible(true);
                    fields.put(field, infos);
                }
            }
            // An empty map is cached too, so a class with no checked fields is scanned only once.
            sCache.put(clazz, fields);
        }
        return fields;
    }
}
