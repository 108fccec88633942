/*
 * Runs the web-payment option of the payment screen: a radio button picks it, startPayment begins
 * the web flow, and Otto events from ServiceTaskManager move it through its states. A start event
 * that finishes with a token opens WebPaymentActivity. When the stored web payment state reports
 * success, the order is completed with the stored bank reference and masked card number, from
 * startPayment or onResume. A completion failure shows dialogs offering a retry or a reset of that
 * shared state.
 */
package nz.co.garlerex.android.movie.abc.feature.payments.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.google.inject.Inject;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.feature.application.ApplicationController;
import nz.co.garlerex.android.movie.abc.feature.payments.WebPaymentActivity;
import nz.co.garlerex.android.movie.abc.feature.payments.WebPaymentState;
import nz.co.garlerex.android.movie.abc.feature.payments.models.PartialPayment;
import nz.co.garlerex.android.movie.abc.feature.payments.models.WebPartialPayment;
import nz.co.garlerex.android.movie.abc.service.tasks.ServiceTaskManager;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.CompleteWebPaymentOrderNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.StartWebPaymentNotification;

import com.squareup.otto.Subscribe;

/**
 * Reports itself as exclusive and as processing the payment itself, and claims only
 * WebPartialPayment entries.
 */
public class WebPaymentComponent extends PaymentComponent {
    /**
     * Order passed to every start and completion request made here.
     */
    @Inject
    OrderState mOrderState;

    /**
     * State shared with the web payment flow: its token decides whether the web screen opens, and
     * isSucceeded, bankReference and maskedCardNumber drive the completion request.
     */
    @Inject
    WebPaymentState mWebPaymentState;

    @Inject
    ServiceTaskManager mServiceTaskManager;

    @Inject
    ApplicationController mApplicationController;

    private RadioButton mRadioButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.part_web_payment_panel, container, false);

        mRadioButton = (RadioButton) view.findViewById(R.id.web_payment_radio_button);

        // Sets the initial state before the listener is attached, so restoring the selection does
        // not notify the selected listener.
        mRadioButton.setChecked(isRadioButtonSelected());

        // Only a change to checked notifies; unchecking the button sends nothing.
        mRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    notifyOnSelectedListener();
                }
            }
        });

        return view;
    }

    @Subscribe
    public void onStartWebPaymentNotification(StartWebPaymentNotification notification) {
        // Started and Running both mean the request is still in flight, so both report the payment
        // as started.
        switch (notification.getState().state) {
            case Started:
            case Running:
                onPaymentStarted();
                break;

            case Finished:
                // A Finished task alone is not success; with no token there is nothing to open in
                // the web screen, so it counts as a failure.
                if (mWebPaymentState.token != null) {
                    onPaymentStopped();

                    // Stopped is reported before the web screen opens, so this component is not
                    // left showing a running payment.
                    WebPaymentActivity.open(getActivity());
                } else {
                    onPaymentFailed();
                }
                break;

            case FailedServerError:
            case FailedNetworkError:

                onPaymentFailed();
                break;

            // Only bad data passes its own failure message; the other failures use the default
            // overload.
            case FailedBadData:
                onPaymentFailed(R.string.purchase_failure_description_3);
        }

    }

    @Subscribe
    public void onCompleteWebPaymentOrderNotification(final CompleteWebPaymentOrderNotification notification) {
        switch (notification.getState().state) {
            case Started:
            case Running:

                onPaymentStarted();
                break;

            case Finished:

                // Clears the stored web state once the order is done, because startPayment and
                // onResume both read isSucceeded from it to decide whether to complete again.
                mWebPaymentState.reset();

                onPaymentComplete();
                break;

            case FailedServerError:
            case FailedNetworkError:
            case FailedBadData:

                // The state is not reset on a completion failure, so the stored bank reference and
                // card number stay available for the retry button. The dialog cannot be cancelled,
                // so the user must choose.
                onPaymentFailed(0);

                AlertDialog dialog = new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.purchase_failure_description_0)
                        .setNeutralButton(R.string.purchase_try_again, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The retry repeats only the completion step with the stored
                                // values; the web payment itself is not run again.
                                mServiceTaskManager.completeWebPaymentForOrder(
                                        mOrderState,
                                        mWebPaymentState.bankReference,
                                        mWebPaymentState.maskedCardNumber);
                            }
                        })

                        .setNegativeButton(R.string.was_card_charged_no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // show dialog details
                                AlertDialog dialog = new AlertDialog.Builder(getActivity())
                                        .setMessage(R.string.purchase_failure_description_1)
                                        .setNeutralButton(R.string.no_idea_ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // reset payment state
                                                mWebPaymentState.reset();
                                            }
                                        })
                                        .setCancelable(false)
                                        .create();

                                mApplicationController.showDialog(dialog);
                            }
                        })

                        .setCancelable(false)
                        .create();

                mApplicationController.showDialog(dialog);

                break;
        }
    }

    /**
     * Does nothing; this component ignores requests to show or hide its radio button.
     */
    @Override
    public void showRadioButton(boolean show) {
    }

    @Override
    public boolean processesPayment() {
        return true;
    }

    @Override
    public PartialPayment getPaymentInfo(int amount) {
        // The amount is in cents. BankReference is left unset here.
        WebPartialPayment partialPayment = new WebPartialPayment();
        partialPayment.setTitle(getString(R.string.make_payment_header_web));
        partialPayment.setAmountInCents(amount);
        return partialPayment;
    }

    @Override
    public void startPayment() {

        // check whether the web payment has already succeeded
        if (!mWebPaymentState.isSucceeded) {
            // start web payment if not already succeeded
            mServiceTaskManager.startWebPayment(mOrderState);
        } else {
            // complete the order with the stored bank reference and masked card number
            mServiceTaskManager.completeWebPaymentForOrder(
                    mOrderState,
                    mWebPaymentState.bankReference,
                    mWebPaymentState.maskedCardNumber);
        }
    }

    @Override
    public void clear() {
        mWebPaymentState.reset();
    }

    @Override
    public boolean supportsPayment(PartialPayment partialPayment) {
        // Claims only WebPartialPayment, the type that getPaymentInfo builds.
        return partialPayment instanceof WebPartialPayment;
    }

    @Override
    public RadioButton getRadioButton() {
        return mRadioButton;
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume runs each time the screen returns to the front, such as after
        // WebPaymentActivity. The running-task check keeps a completion already in flight from
        // being sent twice.
        if (mWebPaymentState.isSucceeded &&
                !mServiceTaskManager.taskIsRunning(CompleteWebPaymentOrderNotification.class)) {

            // the web payment succeeded and no completion task is running, so complete the order
            mServiceTaskManager.completeWebPaymentForOrder(
                    mOrderState,
                    mWebPaymentState.bankReference,
                    mWebPaymentState.maskedCardNumber);
        }
    }

    @Override
    public boolean isExclusive() {
        // Matches WebPartialPayment.isExclusive, which also returns true.
        return true;
    }
}
