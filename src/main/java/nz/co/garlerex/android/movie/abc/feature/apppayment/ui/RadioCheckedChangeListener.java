package nz.co.garlerex.android.movie.abc.feature.apppayment.ui;

import android.widget.CompoundButton;

/**
 * Checking the app payment's radio button tells the payment page that this method is chosen.
 * Unchecking is not reported.
 */
class RadioCheckedChangeListener implements CompoundButton.OnCheckedChangeListener
{
  final AppPaymentComponent component;

  RadioCheckedChangeListener(AppPaymentComponent component)
  {
    this.component = component;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    if(isChecked)
    {
      component.notifyOnSelectedListener();
    }
  }
}
