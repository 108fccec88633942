/*
 * A delayed task posted by retryCheckPaymentStatus with a one-second delay. When it runs, it asks
 * the component to start a verify task if none is running.
 */
package nz.co.garlerex.android.movie.abc.feature.apppayment.ui;

class RetryCheckRunnable implements Runnable
{
  final AppPaymentComponent component;

  RetryCheckRunnable(AppPaymentComponent component)
  {
    this.component = component;
  }

  @Override
  public void run()
  {
    component.checkPaymentStatusInternal();
  }
}
