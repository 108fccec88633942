/*
 * Validator for a group of field values passed as one string array. Validation ignores the
 * annotation and defers to the subclass's doValidate, while the error text comes from the
 * annotation's messageId string resource.
 */
package nz.co.garlerex.android.movie.abc.validation;

import android.content.Context;

import eu.inmite.android.lib.validations.form.annotations.AnnotationsHelper;
import eu.inmite.android.lib.validations.form.iface.IValidator;
import eu.inmite.android.lib.validations.form.validators.BaseValidator;

import java.lang.annotation.Annotation;

public abstract class BaseValidatorMultipleFields extends BaseValidator<String[]> implements IValidator<String[]>
{

    @Override
    public boolean validate(Annotation annotation, String[] values)
    {
        return doValidate(values);
    }

    public abstract boolean doValidate(String[] values);

    @Override
    public String getMessage(Context context, Annotation annotation, String[] values)
    {
        Integer messageId = (Integer) AnnotationsHelper.getAnnotationValueWithName(annotation, "messageId");
        // A null or non-positive id means no message; for example, a messageId of 0 yields null
        // and no resource lookup.
        if (messageId != null && messageId > 0)
        {
            return context.getString(messageId);
        }
        else
        {
            return null;
        }
    }

}
