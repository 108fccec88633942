package nz.co.garlerex.android.movie.abc.feature.payments.fragments;

/**
 * What a payment presenter sets on its component's radio button.
 */
public interface ComponentPaymentView {

    void setRadioButtonVisibility(boolean visible);

    void setRadioButtonChecked(boolean checked);
}
