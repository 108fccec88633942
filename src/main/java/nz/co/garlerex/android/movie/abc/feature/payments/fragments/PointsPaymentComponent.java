/*
 * Loyalty points payment option: a radio button plus a line showing the available points and their
 * currency value. Balance and payment building are delegated to the injected
 * PointsPaymentPresenter, and null is returned when it is missing. onCreateView binds the views
 * and registers this fragment with the presenter as both view and view state; onActivityCreated
 * then lets the presenter set the radio button's visibility and checked state. Only
 * LoyaltyPointsPartialPayment is supported, and the option is single-use.
 */
package nz.co.garlerex.android.movie.abc.feature.payments.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnCheckedChanged;

import com.google.inject.Inject;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.appservice.LoyaltyService;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.LoyaltySettings;
import nz.co.garlerex.android.movie.abc.feature.payments.models.LoyaltyPointsPartialPayment;
import nz.co.garlerex.android.movie.abc.feature.payments.models.PartialPayment;
import nz.co.garlerex.android.movie.abc.formatting.CurrencyDisplayFormatting;

/**
 * Handles the payments from Points in the register.
 */
public class PointsPaymentComponent extends PaymentComponent implements ComponentPaymentView, PaymentComponentViewState {
    @InjectView(R.id.points_radio_button)
    RadioButton mRadioButton;
    @InjectView(R.id.points_available)
    TextView mTextView;

    @Inject
    private LoyaltyService mLoyaltyService;
    @Inject
    private LoyaltySettings mLoyaltySettings;
    @Inject
    private OrderState mOrderState;
    @Inject
    private CurrencyDisplayFormatting mCurrencyDisplayFormatting;
    @Inject
    private PointsPaymentPresenter mPresenter;

    @Override
    public Integer getAvailableBalanceInCents() {
        // Null means either no presenter or, from the presenter, no usable redemption rate.
        return (mPresenter == null) ? null : mPresenter.getAvailableBalanceInCents();
    }

    @Override
    public PartialPayment getPaymentInfo(int amountToPayInCents) {
        // The presenter caps the amount at the member's available balance.
        return (mPresenter == null) ? null : mPresenter.getPaymentInfo(amountToPayInCents);
    }

    @Override
    public RadioButton getRadioButton() {
        return mRadioButton;
    }

    @Override
    public boolean isSingleUse() {
        return true;
    }

    @Override
    public boolean supportsPayment(PartialPayment partialPayment) {
        return (partialPayment instanceof LoyaltyPointsPartialPayment);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so the presenter's callbacks find mRadioButton already bound.
        mPresenter.onViewReady();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.payment_component_points, container, false);
        // Binds mRadioButton and mTextView and wires onRadioButtonCheckedChanged; everything below
        // relies on this happening first.
        ButterKnife.inject(this, view);

        // Must come before onActivityCreated calls onViewReady, which calls back through both
        // references.
        mPresenter.setView(this, this);

        mRadioButton.setText(R.string.payment_points_short_name);
        // The inner string combines the formatted points and currency balance, and the outer
        // string wraps that in the usage message.
        mTextView.setText(getString(R.string.payment_points_with_use_message,
                getString(R.string.payment_available_message,
                        mLoyaltySettings.getFormattedPoints(mPresenter.getAvailableBalanceInPoints()),
                        mPresenter.getFormattedBalanceInCurrency())));

        return view;
    }

    @Override
    public void setRadioButtonVisibility(boolean visible)
    {
        mRadioButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setRadioButtonChecked(boolean checked)
    {
        mRadioButton.setChecked(checked);
    }

    @OnCheckedChanged(R.id.points_radio_button)
    void onRadioButtonCheckedChanged(CompoundButton cb, boolean checked) {
        if (checked) {
            // Only a check notifies the listener; unchecking is ignored.
            notifyOnSelectedListener();
        }
    }
}
