/*
 * Payment option for one saved card, which newInstance stores in the fragment arguments and
 * getWalletCard reads back on each use. The view shows the card's expiry and masked number, and
 * checking its radio button notifies the selected listener. getPaymentInfo builds a
 * WalletCardPartialPayment for the full amount requested, titled with the masked number.
 */
package nz.co.garlerex.android.movie.abc.feature.payments.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.feature.payments.models.PartialPayment;
import nz.co.garlerex.android.movie.abc.feature.payments.models.WalletCardPartialPayment;
import nz.co.garlerex.android.movie.abc.models.WalletCard;

/**
 * Displays a saved credit card to the user. Upon selection, allows the user to complete the payment.
 */
public class WalletCardComponent extends PaymentComponent {

    /**
     * getWalletCard reads this key, so instances must come from newInstance for the card to be
     * present.
     */
    private static final String KEY_CARD = "card";
    /**
     * Null until onCreateView runs, so the base select and deselect only change the flag before
     * then.
     */
    private RadioButton mRadioButton;

    public static WalletCardComponent newInstance(WalletCard card) {
        WalletCardComponent cardController = new WalletCardComponent();

        Bundle b = new Bundle();
        // Kept in the arguments bundle so the card survives the fragment being recreated.
        b.putSerializable(KEY_CARD, card);
        cardController.setArguments(b);

        return cardController;
    }

    @Override
    public boolean supportsPayment(PartialPayment partialPayment) {
        return (partialPayment instanceof WalletCardPartialPayment);
    }

    private WalletCard getWalletCard() {
        return (WalletCard) getArguments().getSerializable(KEY_CARD);
    }

    @Override
    public PartialPayment getPaymentInfo(int maxPayment) {
        WalletCard card = getWalletCard();
        WalletCardPartialPayment payment = new WalletCardPartialPayment(card);

        payment.setTitle(card.getMaskedCardNumber());
        // No cap is applied: asking for 2500 cents yields a 2500-cent card payment.
        payment.setAmountInCents(maxPayment);

        return payment;
    }

    @Override
    public RadioButton getRadioButton() {
        return mRadioButton;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.payment_component_credit_card, container, false);

        mRadioButton = (RadioButton) view.findViewById(R.id.radio_btn);
        // Restores any selection made through select() before the view existed.
        mRadioButton.setChecked(isRadioButtonSelected());
        // The listener is attached after restoring the checked state, so that restore does not
        // notify the selected listener.
        mRadioButton.setOnCheckedChangeListener(new WalletCardCheckedChangeListener(this));

        WalletCard creditCard = getWalletCard();
        ((TextView) view.findViewById(R.id.card_exp)).setText(creditCard.getFormattedExpiry(getActivity()));
        ((TextView) view.findViewById(R.id.card_num)).setText(creditCard.getMaskedCardNumber());
        return view;
    }

    /**
     * Checking the card's radio button tells the payment page that this card is chosen. Unchecking
     * is not reported.
     */
    static class WalletCardCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        private final WalletCardComponent mComponent;

        WalletCardCheckedChangeListener(WalletCardComponent component) {
            mComponent = component;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                mComponent.notifyOnSelectedListener();
            }
        }
    }
}
