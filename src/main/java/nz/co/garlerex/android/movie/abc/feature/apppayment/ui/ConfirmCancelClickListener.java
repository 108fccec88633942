/*
 * Handles the cancel button of the dialog shown when completion fails. Instead of cancelling at
 * once, it opens a second non-cancelable confirmation whose only button resets the payment and the
 * order.
 */
package nz.co.garlerex.android.movie.abc.feature.apppayment.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import nz.co.garlerex.android.movie.abc.R;

class ConfirmCancelClickListener implements DialogInterface.OnClickListener
{
  final AppPaymentComponent component;

  ConfirmCancelClickListener(AppPaymentComponent component)
  {
    this.component = component;
  }

  @Override
  public void onClick(DialogInterface dialog, int i)
  {
    AlertDialog childDialog = new AlertDialog.Builder(component.getActivity())
        .setMessage(R.string.dialog_are_you_sure)
        .setNeutralButton(R.string.button_refresh, new ResetOrderClickListener(this))
        .setCancelable(false)
        .create();
    // The dialog is shown through the application controller, like the completion-failure dialog
    // that opened it.
    component.mApplicationController.showDialog(childDialog);
  }
}
