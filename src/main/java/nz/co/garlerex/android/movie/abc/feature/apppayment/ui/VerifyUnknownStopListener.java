/*
 * Cancel button of the unknown-outcome dialog. It calls onPaymentStopped on the target
 * AppPaymentComponent and leaves the shared payment state and the order unchanged.
 */
package nz.co.garlerex.android.movie.abc.feature.apppayment.ui;

import android.content.DialogInterface;

class VerifyUnknownStopListener implements DialogInterface.OnClickListener
{
  final VerifyPaymentUnknownDialogFragment fragment;

  VerifyUnknownStopListener(VerifyPaymentUnknownDialogFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(DialogInterface dialog, int i)
  {
    ((AppPaymentComponent) fragment.getTargetFragment()).onPaymentStopped();
  }
}
