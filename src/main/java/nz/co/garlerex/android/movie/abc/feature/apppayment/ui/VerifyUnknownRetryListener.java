/*
 * Retry button of the unknown-outcome dialog. It calls checkPaymentStatus on the target fragment,
 * which must be an AppPaymentComponent, and that call starts a fresh retry round.
 */
package nz.co.garlerex.android.movie.abc.feature.apppayment.ui;

import android.content.DialogInterface;

class VerifyUnknownRetryListener implements DialogInterface.OnClickListener
{
  final VerifyPaymentUnknownDialogFragment fragment;

  VerifyUnknownRetryListener(VerifyPaymentUnknownDialogFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(DialogInterface dialog, int i)
  {
    ((AppPaymentComponent) fragment.getTargetFragment()).checkPaymentStatus();
  }
}
