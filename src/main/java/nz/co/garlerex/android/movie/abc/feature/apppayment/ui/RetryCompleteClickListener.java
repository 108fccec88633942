/*
 * Retry button of the completion-failure dialog. It submits completion again with the bank
 * reference stored during verification, passing null as the third argument as the component's
 * other completion calls do.
 */
package nz.co.garlerex.android.movie.abc.feature.apppayment.ui;

import android.content.DialogInterface;

class RetryCompleteClickListener implements DialogInterface.OnClickListener
{
  final AppPaymentComponent component;

  RetryCompleteClickListener(AppPaymentComponent component)
  {
    this.component = component;
  }

  @Override
  public void onClick(DialogInterface dialog, int i)
  {
    component.mServiceTaskManager.completeWebPaymentForOrder(
        component.mOrderState,
        component.mAppPaymentState.getBankReference(),
        null);
  }
}
