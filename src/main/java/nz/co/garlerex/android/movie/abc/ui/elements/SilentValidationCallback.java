/*
 * Validation callback that ignores every result, for forms validated without showing errors.
 */
package nz.co.garlerex.android.movie.abc.ui.elements;

import eu.inmite.android.lib.validations.form.FormValidator.ValidationFail;
import eu.inmite.android.lib.validations.form.iface.IValidationCallback;

import java.util.List;

public class SilentValidationCallback implements IValidationCallback {
	@Override
	public void validationComplete(boolean stillValid, List<ValidationFail> errors) {
		//intentionally empty: validation failures are not reported
	}
}
