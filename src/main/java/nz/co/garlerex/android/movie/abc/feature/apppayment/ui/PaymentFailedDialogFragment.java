/*
 * Asks the user what to do after a definite verification failure. Retry starts a new round of
 * status checks, and cancel stops the payment. AppPaymentComponent sets the target fragment that
 * both listeners rely on.
 */
package nz.co.garlerex.android.movie.abc.feature.apppayment.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import nz.co.garlerex.android.movie.abc.R;

public class PaymentFailedDialogFragment extends DialogFragment
{
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState)
  {
    // For a DialogFragment, this flag decides whether back or an outside tap can dismiss the
    // dialog; the builder's own setting is not enough.
    setCancelable(false);
    return new AlertDialog.Builder(getActivity())
        .setMessage(R.string.dialog_verify_payment_failed)
        .setNeutralButton(R.string.button_retry, new PaymentFailedRetryListener(this))
        .setNegativeButton(R.string.button_cancel, new PaymentFailedStopListener(this))
        .setCancelable(false)
        .create();
  }
}
