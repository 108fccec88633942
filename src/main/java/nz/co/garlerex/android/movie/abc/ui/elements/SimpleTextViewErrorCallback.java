/*
 * Validation callback that writes each failure's message onto its TextView as the error indicator,
 * and can also hand the full failure list to a customer-details error presenter. The single-view
 * constructor limits the errors to that one view, while the no-argument form marks every failing
 * TextView.
 */
package nz.co.garlerex.android.movie.abc.ui.elements;

import android.view.View;
import android.widget.TextView;

import eu.inmite.android.lib.validations.form.FormValidator.ValidationFail;
import eu.inmite.android.lib.validations.form.iface.IValidationCallback;

import java.util.List;

import nz.co.garlerex.android.movie.abc.ui.fragments.components.CustomerDetailsErrorPresenterCallbacks;

public class SimpleTextViewErrorCallback implements IValidationCallback {
	////////////////////////////////////////////////////////////////////////////////////////////////
	//	Fields
	////////////////////////////////////////////////////////////////////////////////////////////////
	private View mView;

	/**
	 * Optional; when set, it receives the whole failure list before the per-view errors are
	 * applied.
	 */
	private CustomerDetailsErrorPresenterCallbacks mCustomerDetailsErrorPresenter;

	////////////////////////////////////////////////////////////////////////////////////////////////
	//	Constructor
	////////////////////////////////////////////////////////////////////////////////////////////////
    public SimpleTextViewErrorCallback() {
    }

    public SimpleTextViewErrorCallback(View view) {
        mView = view;
    }

    public SimpleTextViewErrorCallback(View view,
                                       CustomerDetailsErrorPresenterCallbacks customerDetailsErrorPresenter) {
        mView = view;
        mCustomerDetailsErrorPresenter = customerDetailsErrorPresenter;
    }

	////////////////////////////////////////////////////////////////////////////////////////////////
	//	Public Methods
	////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void validationComplete(boolean stillValid, List<ValidationFail> errors) {
        // The presenter gets every failure, including failures for views that are not TextViews or
        // that fall outside mView.
        if (mCustomerDetailsErrorPresenter != null) {
            mCustomerDetailsErrorPresenter.setFailedValidations(errors);
        }

        for (ValidationFail error : errors) {
            if (error.view instanceof TextView) {
                // The check uses reference equality, so with mView set only that exact view is
                // marked; failures for other views are skipped, and their earlier errors are not
                // cleared here.
                if (mView == null || mView == error.view) {
                    ((TextView) error.view).setError(error.message);
                }
            }
        }
    }
}
