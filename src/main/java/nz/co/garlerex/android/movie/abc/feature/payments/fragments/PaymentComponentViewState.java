package nz.co.garlerex.android.movie.abc.feature.payments.fragments;

/**
 * The selection state a payment presenter restores on its component's view.
 */
public interface PaymentComponentViewState {

    boolean isRadioButtonSelected();
}
