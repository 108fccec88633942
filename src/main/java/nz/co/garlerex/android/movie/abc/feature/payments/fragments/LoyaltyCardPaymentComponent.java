/*
 * Offers paying with the loyalty member's stored balance. Selecting the radio button notifies the
 * payment page; unselecting it clears the option. validate does not add anything itself: it opens
 * a password dialog and returns false. Only the dialog's OK button, after LoyaltyService accepts
 * the password, adds the payment for whichever component PaymentComponentManager reports as
 * selected. getPaymentInfo then draws the card number and balance from the current loyalty member.
 */
package nz.co.garlerex.android.movie.abc.feature.payments.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.inject.Inject;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.appservice.LoyaltyService;
import nz.co.garlerex.android.movie.abc.dependencyinjection.Injection;
import nz.co.garlerex.android.movie.abc.feature.payments.PaymentComponentManager;
import nz.co.garlerex.android.movie.abc.feature.payments.PaymentPresenter;
import nz.co.garlerex.android.movie.abc.feature.payments.models.LoyaltyCardPartialPayment;
import nz.co.garlerex.android.movie.abc.feature.payments.models.PartialPayment;
import nz.co.garlerex.android.movie.abc.ui.fragments.components.LoyaltyMemberDetailsComponent;
import nz.co.garlerex.android.movie.abc.ui.views.ErrorPresenter;

import unnamed.Member;

public class LoyaltyCardPaymentComponent extends PaymentComponent {

    private RadioButton mRadioButton;

    @Inject
    private PaymentPresenter mPaymentPresenter;
    @Inject
    private LoyaltyService mLoyaltyService;
    @Inject
    private ErrorPresenter mErrorPresenter;

    @Override
    public boolean isSingleUse() {
        // Marks this option as single use, unlike the gift card component.
        return true;
    }

    @Override
    public boolean supportsPayment(PartialPayment payment) {
        return payment instanceof LoyaltyCardPartialPayment;
    }

    @Override
    public PartialPayment getPaymentInfo(int totalOutstandingInCents) {
        LoyaltyCardPartialPayment payment = new LoyaltyCardPartialPayment();

        Member loyaltyMember = mLoyaltyService.getLoyaltyMember();
        // The card number comes from the member held by LoyaltyService, not from user input.
        payment.LoyaltyCardNumber = loyaltyMember.CardNumber;

        payment.setTitle(getString(R.string.paymentTypePointsCard));
        // Capped at the member balance in cents.
        payment.setAmountInCents(Math.min(totalOutstandingInCents, getAvailableBalanceInCents()));

        // For example, 2500 cents outstanding against a 1234-cent balance gives a 1234-cent
        // payment.
        return payment;
    }

    @Override
    public Integer getAvailableBalanceInCents() {
        // Rounded to the nearest cent. Null when the service has not been injected.
        if (mLoyaltyService != null) {
            // Uses Math.round rather than a cast, so a balance of 12.34 gives 1234 even if the
            // multiplication lands a fraction under 1234.
            return (int) Math.round(mLoyaltyService.getLoyaltyMember().GiftCardBalance * 100.0);
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loyalty_card_payment, container, false);
        mRadioButton = (RadioButton) view.findViewById(R.id.fragment_component_basic_payment_radio_button);
        mRadioButton.setText(R.string.paymentTypePointsCard);
        // Set before the listener is attached, so restoring the saved selection neither notifies
        // the page nor clears the option.
        mRadioButton.setChecked(isRadioButtonSelected());
        mRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking tells the payment page this card is chosen; unchecking clears any
                // entered state.
                if (isChecked) {
                    notifyOnSelectedListener();
                } else {
                    clear();
                }
            }
        });

        TextView txtDetailLabel = (TextView) view.findViewById(R.id.txtDetailLabel);
        // The detail line shows the member's balance, formatted by the member details component.
        txtDetailLabel.setText(getString(R.string.paymentDetailsLoyaltyCard,
                LoyaltyMemberDetailsComponent.getFormattedGiftCardBalance(mLoyaltyService.getLoyaltyMember().GiftCardBalance)));

        return view;
    }

    @Override
    public RadioButton getRadioButton() {
        return mRadioButton;
    }

    @Override
    public boolean validate() {
        verifyPassword();
        // Always false; the payment is added from the dialog only once the password is accepted.
        return false;
    }

    private void verifyPassword() {
        VerifyPasswordDialogFragment dialog = new VerifyPasswordDialogFragment();
        dialog.show(this.getFragmentManager(), "VerifyPasswordDialogFragment");
    }

    /**
     * Password prompt for the loyalty payment. It injects its own dependencies in onCreate because
     * it is created with new rather than by the injector.
     */
    public static class VerifyPasswordDialogFragment extends DialogFragment {

        @Inject
        LoyaltyService mLoyaltyService;
        @Inject
        PaymentPresenter mPaymentPresenter;
        @Inject
        PaymentComponentManager mPaymentComponentManager;
        @Inject
        ErrorPresenter mErrorPresenter;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must run before onCreateDialog, whose button handler uses the injected services.
            Injection.getInjector().injectMembers(this);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            final EditText text = new EditText(getActivity());
            // Masked text input for the password.
            text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

            return new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.VerifyPasswordDialog_Header)
                    .setMessage(R.string.VerifyPasswordDialog_Content)
                    .setView(text)
                    .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                        // On a correct password, the manager's selected component is added; this
                        // static class holds no reference to the outer fragment.
                        public void onClick(DialogInterface dialog, int whichButton) {

                            // Check that the password is valid
                            if (mLoyaltyService.verifyPassword(text.getText().toString())) {
                                // It is, so add the payment
                                mPaymentPresenter.addValidatedPayment(mPaymentComponentManager.getSelectedPaymentComponent());
                            } else {
                                // A wrong password only shows an error; the dialog closes, and
                                // validate has to run again to retry.
                                mErrorPresenter.showError(getActivity(), getString(R.string.VerifyPasswordDialog_IncorrectPassword));
                            }
                        }
                    })
                    .setNegativeButton(R.string.general_cancel, new DialogInterface.OnClickListener() {
                        // Cancel just closes the dialog, so no payment is added.
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    })
                    .create();
        }
    }
}
