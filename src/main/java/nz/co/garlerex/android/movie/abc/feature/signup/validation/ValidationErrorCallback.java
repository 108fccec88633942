/*
 * Receives the form library's validation results, passes the whole failure list to an optional
 * presenter callback, and shows each failure's message as an error on its view. When built with a
 * specific view, it marks only failures for that exact view. Without one, it marks every failing
 * TextView or AdvancedSpinner.
 */
package nz.co.garlerex.android.movie.abc.feature.signup.validation;

import android.view.View;
import android.widget.TextView;

import eu.inmite.android.lib.validations.form.FormValidator;
import eu.inmite.android.lib.validations.form.iface.IValidationCallback;

import java.util.List;

import nz.co.garlerex.android.movie.abc.ui.fragments.components.CustomerDetailsErrorPresenterCallbacks;
import nz.co.garlerex.android.movie.abc.ui.views.AdvancedSpinner;

public class ValidationErrorCallback implements IValidationCallback {

    /**
     * This is null when either of the first two constructors is used, and then failures are only
     * shown on the views.
     */
    private CustomerDetailsErrorPresenterCallbacks mCustomerDetailsErrorPresenterCallbacks;
    private View mView;

    public ValidationErrorCallback() {
    }

    public ValidationErrorCallback(View specificViewToShowErrorsFor) {
        mView = specificViewToShowErrorsFor;
    }

    public ValidationErrorCallback(View specificViewToShowErrorsFor, CustomerDetailsErrorPresenterCallbacks signUpPresenter) {
        this(specificViewToShowErrorsFor);
        mCustomerDetailsErrorPresenterCallbacks = signUpPresenter;
    }

    @Override
    public void validationComplete(boolean result, List<FormValidator.ValidationFail> fails) {
        if (mCustomerDetailsErrorPresenterCallbacks != null) {
            // The presenter gets every failure, including those that the mView filter below skips.
            mCustomerDetailsErrorPresenterCallbacks.setFailedValidations(fails);
        }

        for(FormValidator.ValidationFail vf : fails) {
            // Failures on views of other types are ignored. Errors are only set here, never
            // cleared, so a view that now passes keeps any earlier error.
            if (vf.view != null && vf.view instanceof TextView && (mView == null || mView == vf.view)) {
                TextView edittext = (TextView) vf.view;
                edittext.setError(vf.message);
            } else if (vf.view != null && vf.view instanceof AdvancedSpinner && (mView == null || mView == vf.view)) {
                ((AdvancedSpinner) vf.view).setError(vf.message);
            }
        }
    }
}
