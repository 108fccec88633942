package nz.co.garlerex.android.movie.abc.validation;

import java.lang.annotation.Annotation;

/**
 * Reads the value of one validated field and shows its error, so FormValidator needs no view.
 */
public interface ValidationAccessor
{
    /**
     * The value checked by the validation that the annotation stands for.
     */
    String getValue(Annotation annotation);

    /**
     * Shows the error with this string resource id; 0 clears it.
     */
    void handleError(int messageId);

    boolean isDisabled();
}
