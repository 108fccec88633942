/*
 * Runs payment as the last wizard page through an injected PaymentPresenter and
 * PaymentComponentManager. The fragment acts as the presenter's PaymentStatusView, and its
 * callbacks switch the pay button, spinner and cancel button. onActivityCreated builds the payment
 * components and summary. It starts the presenter only when there are no partial payments or the
 * order total no longer matches. Pay now checks the optional terms checkbox first. Success opens
 * the booking in MainActivity, resets the order state and clears the selected filter attributes.
 * Back or swipe-back with partial payments asks before finishing the presenter.
 */
package nz.co.garlerex.android.movie.abc.ui.fragments.wizard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import com.google.inject.Inject;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.dataprovider.DataProvider;
import nz.co.garlerex.android.movie.abc.dataprovider.data.FilterData;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.AppSettings;
import nz.co.garlerex.android.movie.abc.feature.application.ApplicationController;
import nz.co.garlerex.android.movie.abc.feature.payments.PaymentComponentManager;
import nz.co.garlerex.android.movie.abc.feature.payments.PaymentPresenter;
import nz.co.garlerex.android.movie.abc.feature.payments.PaymentStatusView;
import nz.co.garlerex.android.movie.abc.feature.payments.fragments.PaymentSummaryComponent;
import nz.co.garlerex.android.movie.abc.interfaces.StatefulProgressButton;
import nz.co.garlerex.android.movie.abc.ui.activities.MainActivity;
import nz.co.garlerex.android.movie.abc.ui.activities.TermsAndConditionsActivity;
import nz.co.garlerex.android.movie.abc.ui.views.ClickableCheckBox;
import nz.co.garlerex.android.movie.abc.ui.views.ErrorPresenter;

import unnamed.StringUtils;

public class WizardPaymentFragment extends VistaWizardFragment implements PaymentStatusView, StatefulProgressButton {

    @Inject
    private ApplicationController mApplicationController;
    @Inject
    private FilterData mFilterData;
    @Inject
    private DataProvider mDataProvider;
    @Inject
    private PaymentComponentManager mPaymentComponentManager;
    /**
     * This presenter is package-private while the other injected fields are private.
     */
    @Inject
    PaymentPresenter mPaymentPresenter;
    @Inject
    private ErrorPresenter mErrorPresenter;
    @Inject
    private AppSettings mSettings;

    /**
     * These views are bound in onCreateView and read by the payment status callbacks.
     */
    private Button mCancelButton;
    private Button mPayNowButton;
    private View mButtonSeparator;
    private ProgressBar mPayNowSpinner;

    /**
     * Set to null when the terms setting is off, which validateTermsAndConditions treats as a
     * pass.
     */
    private ClickableCheckBox mTermsAndConditions;

    public static WizardPaymentFragment newInstance(String title, String parameters) {
        WizardPaymentFragment instance = new WizardPaymentFragment();
        instance.setArguments(getNewInstanceArgs(title, parameters));
        return instance;
    }

    @Override
    public void commitChanges() {
    }

    @Override
    protected void createComponents(Bundle savedInstanceState) {
    }

    @Override
    public Button getButton() {
        // Supplies the pay button to StatefulProgressButton, which pairs it with the spinner
        // below.
        return mPayNowButton;
    }

    @Override
    public String getNextPage() {
        return null;
    }

    @Override
    public ProgressBar getProgressBar() {
        return mPayNowSpinner;
    }

    @Override
    public boolean hasChanged() {
        return false;
    }

    @Override
    public boolean isCompleted() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Payment components and the summary are added to the same container, and the manager
        // reports status changes to this fragment.
        mPaymentComponentManager.initComponents(savedInstanceState, getChildFragmentManager(), R.id.fragment_wizard_payment_components_container);
        mPaymentComponentManager.setPaymentStatusView(this);

        PaymentSummaryComponent paymentSummary = mPaymentComponentManager.initSummary(savedInstanceState, getChildFragmentManager(), R.id.fragment_wizard_payment_components_container);
        mPaymentPresenter.setSummaryView(paymentSummary);

        // only start again if there no payments or if the order total has changed
        boolean totalChanged = mPaymentPresenter.getPartialPayments().getOrderTotalCents() != getOrderState().getOrderTotalWithBookingFeeCents();

        // Example: with 2 partial payments for 2500 cents and a new order total of 2800,
        // totalChanged is true and payment begins again. With the same total, the existing
        // payments are kept and begin is not called.
        if(mPaymentPresenter.getPartialPayments().size() == 0 || totalChanged) {
            mPaymentPresenter.setPaymentStatusView(this);
            mPaymentPresenter.begin();
        }
    }

    @Override
    public boolean onBackPressed() {
        // The count of partial payments decides whether leaving needs confirming.
        final int size = mPaymentPresenter.getPartialPayments().size();

        // don't capture back press if there are no payments
        if (size == 0) {
            return false;
        }

        // Yes finishes the presenter and cancels the page. No only closes the dialog.
        new AlertDialog.Builder(getActivity())
                       .setTitle(R.string.vista_dialog_title_warning)
                       .setMessage(R.string.vista_wizard_payment_lost_changes_msg)
                       .setPositiveButton(R.string.vista_btn_yes, new DialogInterface.OnClickListener() {

                           @Override
                           public void onClick(DialogInterface dialog, int which) {
                               mPaymentPresenter.finish();
                               cancelPage();
                           }
                       })
                       .setNegativeButton(R.string.vista_btn_no, new DialogInterface.OnClickListener() {

                           @Override
                           public void onClick(DialogInterface dialog, int which) { }
                       })
                       .create()
                       .show();

        // The back press is consumed straight away, before the user answers, so leaving happens
        // only through the Yes button.
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View result = inflater.inflate(R.layout.fragment_wizard_payment, container, false);

        mCancelButton = (Button) result.findViewById(R.id.wizard_payment_stop_now_button);
        mButtonSeparator = result.findViewById(R.id.wizard_payment_stop_now_separator);
        mPayNowButton = (Button) result.findViewById(R.id.wizard_payment_pay_now_button);
        mPayNowSpinner = (ProgressBar) result.findViewById(R.id.wizard_payment_pay_now_progress_bar);

        mTermsAndConditions = (ClickableCheckBox) result.findViewById(R.id.fragment_wizard_payment_terms_and_conditions_checkbox);

        // A payment is added only when the terms check passes.
        mPayNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateTermsAndConditions()) {
                    mPaymentPresenter.addPayment();
                }
            }
        });

        mCancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // After cancelling, setupSplitButtons picks the layout from the presenter's
                // failure count.
                mPaymentPresenter.cancel();
                setupSplitButtons();
            }
        });

        // setupTermsAndConditions may null the checkbox field, which changes how pay clicks are
        // validated.
        setupTermsAndConditions();
        setupSplitButtons();

        return result;
    }

    @Override
    public void onPaymentFailed() {
        // Uses the generic failure message for failures that carry no message of their own.
        onPaymentFailed(R.string.payment_status_pay_failed);
    }

    @Override
    public void onPaymentFailed(int id, Object... state) {
        // All failure overloads end in the string version, so the UI is reset in one place; 0 is no message.
        onPaymentFailed(id == 0 ? null : getString(id, state));
    }

    @Override
    public void onPaymentFailed(String errorMessage) {
        // Restores the pay button's label before any error is shown.
        hideProgress(R.string.vista_wizard_payment_pay_now_button);

        if (!StringUtils.isNullOrEmpty(errorMessage)) {
            // Only the sessions error string is treated as fatal; every other message shows a
            // non-fatal dialog.
            boolean isFatalError = errorMessage.equals(getString(R.string.vista_movie_sessions_error));
            mErrorPresenter.showErrorDialog(mApplicationController, getActivity(), errorMessage, isFatalError);
        }

        // After a failure, a failure count above 0 brings back the cancel and retry layout.
        setupSplitButtons();
    }

    @Override
    public void onPaymentStarted() {
        onPaymentStarted(R.string.payment_status_pay_started);
    }

    @Override
    public void onPaymentStarted(int id) {
        // true forces the single pay layout while a payment is running, whatever the failure
        // count.
        setupSplitButtons(true);
        showProgress(id);
    }

    @Override
    public void onPaymentStopped() {
        hideProgress(R.string.vista_wizard_payment_pay_now_button);
        setupSplitButtons();
    }

    @Override
    public void onPaymentSuccess() {
        hideProgress(R.string.vista_btn_ok);
        // openBookingDetailsPage reads the booking id before getOrderState().reset() runs, so the
        // id is taken while the order state still holds it.
        openBookingDetailsPage();

        getOrderState().reset();

        // Clears the filter attributes chosen during browsing once the booking is done.
        mFilterData.getSelectedAttributes().clear();
    }

    @Override
    public void onResume() {
        super.onResume();

        // make sure the payment views are in the correct state
        mPaymentComponentManager.updateComponentsState();

        // Reattached on each resume so that presenter callbacks reach this instance.
        mPaymentPresenter.setPaymentStatusView(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The null check skips saving payment state when the manager field is null.
        if (mPaymentComponentManager != null) {
            mPaymentComponentManager.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onSwipedBack() {
        // Swiping back with no partial payments does nothing. With payments, Yes finishes the
        // presenter, and both No and dismissing the dialog call requestNextPage.
        if (mPaymentPresenter.getPartialPayments().size() != 0) {
            new AlertDialog.Builder(getActivity())
                           .setTitle(R.string.vista_dialog_title_warning)
                           .setMessage(R.string.vista_wizard_payment_lost_changes_msg)
                           .setPositiveButton(R.string.vista_btn_yes, new DialogInterface.OnClickListener() {

                               @Override
                               public void onClick(DialogInterface dialog, int which) {
                                   mPaymentPresenter.finish();
                               }
                           })
                           .setNegativeButton(R.string.vista_btn_no, new DialogInterface.OnClickListener() {

                               @Override
                               public void onClick(DialogInterface dialog, int which) {
                                   requestNextPage();
                               }
                           })
                           .setOnCancelListener(new DialogInterface.OnCancelListener() {

                               @Override
                               public void onCancel(DialogInterface dialog) {
                                   requestNextPage();
                               }
                           })
                           .create()
                           .show();
        }
    }

    /**
     * Validates the terms and conditions checkbox
     * @return true if terms and conditions is checked
     * OR terms and conditions is not displayed
     */
    public boolean validateTermsAndConditions() {
        // A null checkbox means the terms are not shown, so the check passes.
        if (mTermsAndConditions != null && !mTermsAndConditions.isChecked()) {
            mErrorPresenter.showError(getActivity(), getString(R.string.vista_wizard_payment_terms_and_conditions_error));
            return false;
        }

        return true;
    }

    private void openBookingDetailsPage() {
        String bookingId = getOrderState().getBookingId().getValue();

        // MainActivity is started with the booking id, a flag to show the payment message and a
        // show-booking action.
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.putExtra("EXTRA_BOOKING_ID", bookingId);
        intent.putExtra("showPaymentMsg", true);
        intent.setAction("nz.co.garlerex.android.movie.abc.ACTION_SHOW_BOOKING");
        startActivity(intent);
    }

    final void setupSplitButtons() {
        setupSplitButtons(false);
    }

    /**
     * Converts the split stop/pay button into a single pay button
     * Restores the split button if there have been payment failures
     */
    private void setupSplitButtons(boolean isPayingNowState) {

        // Example: with 0 failures, or while paying, only the Pay now button shows. With 2
        // failures and not paying, cancel and the separator show and the pay button reads Retry.
        if (isPayingNowState || mPaymentPresenter.getPaymentFailureCount() <= 0) {
            mCancelButton.setVisibility(View.GONE);
            mButtonSeparator.setVisibility(View.GONE);
            mPayNowButton.setText(R.string.vista_wizard_payment_pay_now_button);

        } else {
            mCancelButton.setVisibility(View.VISIBLE);
            mButtonSeparator.setVisibility(View.VISIBLE);
            mPayNowButton.setText(R.string.vista_btn_retry);
        }
    }

    private void setupTermsAndConditions() {
        // App settings decide whether the terms checkbox is shown and clickable.
        if (mSettings.isTermsAndConditionsUsed()) {
            mTermsAndConditions.setVisibility(View.VISIBLE);
            mTermsAndConditions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the checkbox opens the terms screen.
                    TermsAndConditionsActivity.open(getActivity());
                }
            });
        } else {
            mTermsAndConditions.setVisibility(View.GONE);
            // Dropping the reference makes validateTermsAndConditions skip the check for this
            // view.
            mTermsAndConditions = null;
        }
    }

}
