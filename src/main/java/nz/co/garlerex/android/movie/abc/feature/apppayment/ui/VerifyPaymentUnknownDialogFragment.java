/*
 * Shown when verification hit a server or network error, so the payment outcome is not known.
 * Retry starts a new round of status checks, and cancel stops the payment, both through the target
 * fragment.
 */
package nz.co.garlerex.android.movie.abc.feature.apppayment.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import nz.co.garlerex.android.movie.abc.R;

public class VerifyPaymentUnknownDialogFragment extends DialogFragment
{
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState)
  {
    // The fragment's own cancelable flag is what stops back or an outside tap from dismissing this
    // dialog.
    setCancelable(false);
    return new AlertDialog.Builder(getActivity())
        .setMessage(R.string.dialog_verify_payment_unknown)
        .setNeutralButton(R.string.button_retry, new VerifyUnknownRetryListener(this))
        .setNegativeButton(R.string.button_cancel, new VerifyUnknownStopListener(this))
        .setCancelable(false)
        .create();
  }
}
