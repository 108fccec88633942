/*
 * Ignores valid and hands each fail's message id, in list order, to its accessor's handleError.
 */
package nz.co.garlerex.android.movie.abc.validation;

import java.util.List;

/**
 * Shows each failed field's message through its accessor.
 */
public class DefaultValidationCallback implements IValidationCallback
{
    @Override
    public void validationComplete(boolean valid, List<FormValidator.ValidationFail> fails)
    {
        for (FormValidator.ValidationFail fail : fails)
        {
            // A null id becomes 0, which handleError takes as clearing the error.
            fail.validationAccessor.handleError(fail.messageId != null ? fail.messageId : 0);
        }
    }
}
