/*
 * Default accessor behaviour that subclasses override as needed: enabled, silent on errors, no
 * view id (-1) and a null value.
 */
package nz.co.garlerex.android.movie.abc.validation;

import java.lang.annotation.Annotation;

public abstract class BaseValidationAccessor implements ValidationAccessor
{

    @Override
    public boolean isDisabled() {
        return false;    //disabled fields are not validated
    }

    @Override
    public void handleError(int messageId)
    {
        // no error display by default
    }

    @Override
    public String getValue(Annotation annotation)
    {
        // Ignores the annotation, so every check on the field reads the same value.
        return getValue();
    }

    public int getViewId()
    {
        return -1;
    }

    public String getValue()
    {
        return null;
    }
}
