package nz.co.garlerex.android.movie.abc.validation;

import java.util.List;

/**
 * Validation callback that ignores every result, so a form can be checked without showing errors.
 */
public class SilentValidationCallback implements IValidationCallback
{
    @Override
    public void validationComplete(boolean valid, List<FormValidator.ValidationFail> fails)
    {
        //intentionally empty: validation failures are not reported
    }
}
