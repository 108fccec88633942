package nz.co.garlerex.android.movie.abc.feature.payments.fragments;

import android.content.Context;

import com.google.inject.Inject;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.appservice.LoyaltyService;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.LoyaltySettings;
import nz.co.garlerex.android.movie.abc.feature.payments.models.LoyaltyPointsPartialPayment;
import nz.co.garlerex.android.movie.abc.feature.payments.models.PartialPayment;
import nz.co.garlerex.android.movie.abc.formatting.CurrencyDisplayFormatting;

import unnamed.Member;
import unnamed.MemberBalance;
import com.google.common.base.Strings;

public class PointsPaymentPresenter
{
    @Inject
    private OrderState mOrderState;
    private Context mContext;
    @Inject
    private LoyaltyService mLoyaltyService;
    @Inject
    private LoyaltySettings mLoyaltySettings;
    @Inject
    private CurrencyDisplayFormatting mCurrencyDisplayFormatting;

    private ComponentPaymentView mView;
    private PaymentComponentViewState mViewState;
    private boolean mShowRadioButton = true;

    @Inject
    public PointsPaymentPresenter(OrderState orderState, Context context, LoyaltyService loyaltyService)
    {
        mOrderState = orderState;
        mContext = context;
        mLoyaltyService = loyaltyService;
    }

    private Float centsToPoints(int amountCent)
    {
        // Cents become currency units times the rate. For example, 1250 cents at rate 2 gives 12.5
        // × 2 = 25 points.
        return (getRedemptionRate() == null) ? null : (amountCent / 100f * getRedemptionRate());
    }

    public Integer getAvailableBalanceInCents()
    {
        final Float rate = getRedemptionRate();

        // A missing or non-positive rate gives null, so the division below never divides by zero.
        if (rate == null || rate <= 0.0)
        {
            return null;
        }

        Integer result = null;

        final Float availablePoints = getAvailableBalanceInPoints();

        if (availablePoints != null)
        {
            // division may result in fraction of a cent.
            final Float availableCents = (availablePoints / getRedemptionRate()) * (100);

            // Round the cent amount so there is no fraction and it can be compared to order total cents.
            result = Math.round(availableCents);
        }

        return result;
    }

    public Float getAvailableBalanceInPoints()
    {
        Float points = null;

        // Null only when there is no loyalty service. A missing default balance counts as 0
        // points.
        if (mLoyaltyService != null)
        {
            final Member loyaltyMember = mLoyaltyService.getLoyaltyMember();
            final MemberBalance defaultBalance = loyaltyMember.getDefaultMemberBalance();

            // If the default balance isn't populated we'll return 0.
            points = defaultBalance != null ? (float) defaultBalance.PointsRemaining : 0;
        }
        return points;
    }

    public String getFormattedBalanceInCurrency()
    {
        // Round cents value and format it for display.
        final Integer availableCents = getAvailableBalanceInCents();
        return mCurrencyDisplayFormatting.formatCurrency(mOrderState.getCinemaId().getValue(), availableCents == null ? 0 : Math.round(availableCents));
    }

    public PartialPayment getPaymentInfo(int amountToPayInCents)
    {
        final LoyaltyPointsPartialPayment loyaltyPointsPartialPayment = new LoyaltyPointsPartialPayment();

        // Populate LoyaltyCardNumber or MemberId attribute based on what info is available.
        Member loyaltyMember = mLoyaltyService.getLoyaltyMember();
        // Only one identifier is filled: the card number when Strings.isNullOrEmpty rejects it, otherwise
        // MemberId.
        if (!Strings.isNullOrEmpty(loyaltyMember.CardNumber))
        {
            loyaltyPointsPartialPayment.LoyaltyCardNumber = loyaltyMember.CardNumber;
        }
        else
        {
            loyaltyPointsPartialPayment.MemberId = loyaltyMember.MemberId;
        }

        loyaltyPointsPartialPayment.setTitle(mContext.getString(R.string.payment_points_short_name));

        //take care of the case where the subtotal is smaller than the amount of points redeemable
        final Integer availableCents = getAvailableBalanceInCents();
        final int amountCent = Math.min(amountToPayInCents, availableCents == null ? 0 : availableCents);
        loyaltyPointsPartialPayment.setAmountInCents(amountCent);
        // Points are worked out from the capped amount, so points and cents describe the same
        // charge.
        loyaltyPointsPartialPayment.setLoyaltyPointsAmount(centsToPoints(amountCent));

        loyaltyPointsPartialPayment.setDisplayAmount(mContext.getString(R.string.payment_available_message,
                mLoyaltySettings.getFormattedPoints(centsToPoints(amountCent)),
                mCurrencyDisplayFormatting.formatCurrency(mOrderState.getCinemaId().getValue(), amountCent)));
        return loyaltyPointsPartialPayment;
    }

    /**
     * Conversion rate between Points and currency.
     *
     * @return the redemption rate of the default member balance, or null if none is available
     */
    public Float getRedemptionRate()
    {
        Float rate = null;

        if (mLoyaltyService != null)
        {
            Member loyaltyMember = mLoyaltyService.getLoyaltyMember();
            MemberBalance defaultMemberBalance = loyaltyMember.getDefaultMemberBalance();

            // No default balance means no rate, and the cent and point conversions then return
            // null.
            rate = defaultMemberBalance != null ? (float) defaultMemberBalance.RedemptionRate : null;
        }

        return rate;
    }

    public void setView( ComponentPaymentView view, PaymentComponentViewState viewState)
    {
        mView = view;
        mViewState = viewState;
    }

    public void onViewReady()
    {
        mView.setRadioButtonVisibility(mShowRadioButton);
        // Restores a selection made through the component before its view existed.
        mView.setRadioButtonChecked(mViewState.isRadioButtonSelected());
    }
}
