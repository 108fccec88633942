/*
 * Accepts any field annotated with ValueSet once it holds a non-null value whose string form is
 * non-empty, and takes the error message resource from the annotation.
 */
package nz.co.garlerex.android.movie.abc.feature.signup.validation;

import android.content.Context;

import eu.inmite.android.lib.validations.form.annotations.ValidatorFor;
import eu.inmite.android.lib.validations.form.validators.BaseValidator;

import java.lang.annotation.Annotation;

@ValidatorFor(ValueSet.class)
public class ValueSetValidator extends BaseValidator<Object> {

    public ValueSetValidator() {
    }

    @Override
    public String getMessage(Context context, Annotation annotation, Object o) {
        int messageId = ((ValueSet) annotation).messageId();
        // A messageId of 0 or less gives a null message. Otherwise the value is passed as the
        // format argument for the message string.
        return messageId > 0 ? context.getString(messageId, o) : null;
    }

    @Override
    public boolean validate(Annotation annotation, Object o) {
        // the intent here is only to validate if value has been set/selected
        return o != null && o.toString().length() > 0;
    }
}
