/*
 * Shows the order's grand total, the outstanding balance and one row per partial payment, with
 * every amount formatted for the order's cinema. onCreateView binds the text and layout views,
 * onViewCreated draws straight from the presenter's current payments, and onResume registers this
 * fragment as the presenter's summary view so later changes arrive through update. Failed payments
 * show an error icon instead of an amount: a tap shows the payment's error and a long press asks
 * the presenter to remove it. update does nothing until the views are bound.
 */
package nz.co.garlerex.android.movie.abc.feature.payments.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.dependencyinjection.InjectionFragment;
import nz.co.garlerex.android.movie.abc.feature.payments.PaymentPresenter;
import nz.co.garlerex.android.movie.abc.feature.payments.models.PartialPayment;
import nz.co.garlerex.android.movie.abc.feature.payments.models.PartialPayments;
import nz.co.garlerex.android.movie.abc.formatting.CurrencyDisplayFormatting;
import nz.co.garlerex.android.movie.abc.ui.views.ErrorPresenter;

import com.google.common.base.Strings;

/**
 * Displays order total, outstanding balance and the individual payments.
 */
public class PaymentSummaryComponent extends InjectionFragment implements PaymentSummaryView {

    public static final String TAG = PaymentSummaryComponent.class.getSimpleName();
    @Inject
    ErrorPresenter mErrorPresenter;
    /**
     * Supplies the payments for the first draw and takes removal requests; the long-click listener
     * reaches it through its component reference.
     */
    @Inject
    PaymentPresenter mPaymentPresenter;
    @Inject
    private CurrencyDisplayFormatting mCurrencyDisplayFormatting;
    /**
     * Only the cinema id is read from it, and that id is passed to every currency formatting call
     * here.
     */
    @Inject
    private OrderState mOrderState;
    private TextView mOutstandingText;
    private TextView mTotalText;
    private LinearLayout mPaymentPartsLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, as the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.payment_component, container, false);

        // These fields stay null until this method runs, which is why update checks mTotalText
        // before touching any view.
        mTotalText = (TextView) rootView.findViewById(R.id.payment_csc_grand_total_text);
        mOutstandingText = (TextView) rootView.findViewById(R.id.payment_csc_balance);
        mPaymentPartsLayout = (LinearLayout) rootView.findViewById(R.id.payment_csc_payments_layout);

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();

        // Registration repeats on every resume so the presenter pushes later changes here; the
        // first draw does not wait for it, because onViewCreated runs before onResume.
        mPaymentPresenter.setSummaryView(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // request initial update from presenter
        update(mPaymentPresenter.getPartialPayments());
    }

    /**
     * Updates the summary view to display the payments.
     *
     * @param payments Current payment state to be displayed.
     */
    @Override
    public void update(PartialPayments payments) {
        // Skips the whole update when the views are not bound yet; once mTotalText is set,
        // getView() is also expected to be non-null below.
        if (mTotalText != null) {
            mTotalText.setText(getString(R.string.payment_csc_grandtotal,
                    mCurrencyDisplayFormatting.formatCurrency(mOrderState.getCinemaId().getValue(),
                            payments.getOrderTotalCents())));

            // With no payments the divider row is hidden and the outstanding text is not
            // rewritten, so only the total is refreshed.
            if (payments.size() == 0) {
                getView().findViewById(R.id.divider_row).setVisibility(View.GONE);
            } else {
                getView().findViewById(R.id.divider_row).setVisibility(View.VISIBLE);

                mOutstandingText.setText(getString(R.string.payment_outstanding,
                        mCurrencyDisplayFormatting.formatCurrency(mOrderState.getCinemaId().getValue(),
                                payments.getBalanceCents())));
            }

            // Rows are rebuilt on every update, including when the list is empty, which clears any
            // rows from the previous update.
            setupIndividualPayments(payments);
        }
    }

    private void setupIndividualPayments(PartialPayments payments) {
        // Clearing first keeps repeated updates from stacking duplicate rows.
        mPaymentPartsLayout.removeAllViews();

        // One listener serves every error icon; it finds its payment in the view tag set when the
        // icon is made clickable.
        final OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                final PartialPayment payment = (PartialPayment) v.getTag();
                // When Strings.isNullOrEmpty accepts the payment's message, a generic restricted-payment message
                // is shown in its place.
                if (Strings.isNullOrEmpty(payment.getErrorMessage())) {
                    mErrorPresenter.showError(getActivity(), getString(R.string.payments_error_cvt_restricted));
                } else {
                    mErrorPresenter.showError(getActivity(), payment.getErrorMessage());
                }
            }
        };

        // A single long-click listener is shared by all failed rows, as it also reads the payment
        // from the tag.
        final OnLongClickListener onLongClickListener = new FailedPaymentLongClickListener(this);

        // Add visual for each partial payment.
        for (PartialPayment payment : payments) {
            // With a null parent the item root's layout attributes are not applied; addView below
            // then gives the row the LinearLayout's default parameters.
            final View view = LayoutInflater.from(getActivity()).inflate(
                    R.layout.item_partial_payment, null, false);

            ImageView errorIcon = (ImageView) view.findViewById(R.id.partial_payment_error_icon);
            TextView titleText = (TextView) view.findViewById(R.id.partial_payment_title);
            TextView infoText = (TextView) view.findViewById(R.id.partial_payment_info);
            TextView amountText = (TextView) view.findViewById(R.id.partial_payment_amount);

            // Adjust icon visibility.
            if (payment.isFailed()) {
                errorIcon.setVisibility(View.VISIBLE);
                errorIcon.setClickable(true);
                errorIcon.setTag(payment);
                errorIcon.setOnClickListener(listener);
                errorIcon.setOnLongClickListener(onLongClickListener);
                amountText.setVisibility(View.GONE);
            } else {
                errorIcon.setVisibility(View.GONE);
                amountText.setVisibility(View.VISIBLE);
            }

            //set texts
            titleText.setText(payment.getTitle());
            infoText.setText(payment.getNote());

            // A payment's own display text wins over the formatted cents, e.g. a points payment
            // that sets text showing both points and currency.
            String displayAmount = (payment.getDisplayAmount() == null) ?
                    mCurrencyDisplayFormatting.formatCurrency(mOrderState.getCinemaId().getValue(),
                            payment.getAmountInCents()) :
                    payment.getDisplayAmount();
            amountText.setText(displayAmount);

            mPaymentPartsLayout.addView(view);
        }
    }

    /**
     * A long press on a failed payment's error icon removes that payment from the order's
     * payments. The payment is read back from the icon's tag.
     */
    static class FailedPaymentLongClickListener implements OnLongClickListener {
        /**
         * Held so the listener can reach the fragment's presenter.
         */
        private final PaymentSummaryComponent mComponent;

        FailedPaymentLongClickListener(PaymentSummaryComponent component) {
            mComponent = component;
        }

        @Override
        public boolean onLongClick(View v) {
            mComponent.mPaymentPresenter.removePayment((PartialPayment) v.getTag());
            // Returning true consumes the long press, so the tap listener on the same icon does
            // not also fire.
            return true;
        }
    }
}
