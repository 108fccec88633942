/*
 * Confirm button of the cancel confirmation. It clears both the shared app payment state and the
 * order state, reaching the component through the listener that opened the dialog.
 */
package nz.co.garlerex.android.movie.abc.feature.apppayment.ui;

import android.content.DialogInterface;

class ResetOrderClickListener implements DialogInterface.OnClickListener
{
  final ConfirmCancelClickListener confirm;

  ResetOrderClickListener(ConfirmCancelClickListener confirm)
  {
    this.confirm = confirm;
  }

  @Override
  public void onClick(DialogInterface dialog, int i)
  {
    // The payment state is reset before the order state.
    confirm.component.mAppPaymentState.reset();
    confirm.component.mOrderState.reset();
  }
}
