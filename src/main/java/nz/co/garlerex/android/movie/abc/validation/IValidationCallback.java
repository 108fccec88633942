package nz.co.garlerex.android.movie.abc.validation;

import java.util.List;

/**
 * Receives the result of FormValidator.validate: the fails come sorted by their order.
 */
public interface IValidationCallback
{
    void validationComplete(boolean valid, List<FormValidator.ValidationFail> fails);
}
