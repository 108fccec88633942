/*
 * Retry button of the verification-failed dialog. It calls checkPaymentStatus, which resets the
 * retry count so that a full round of delayed checks follows.
 */
package nz.co.garlerex.android.movie.abc.feature.apppayment.ui;

import android.content.DialogInterface;

class PaymentFailedRetryListener implements DialogInterface.OnClickListener
{
  final PaymentFailedDialogFragment fragment;

  PaymentFailedRetryListener(PaymentFailedDialogFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(DialogInterface dialog, int i)
  {
    ((AppPaymentComponent) fragment.getTargetFragment()).checkPaymentStatus();
  }
}
