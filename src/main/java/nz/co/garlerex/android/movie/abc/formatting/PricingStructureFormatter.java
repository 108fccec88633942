/*
 * Turns a price offer into one display string. It chooses, in this priority, a percentage saving,
 * an amount saving, a free label or a price-and-points cost. Money is converted to whole cents and
 * passed to CurrencyDisplayFormatting with a null cinema id, so the default currency format
 * applies. Text templates come from Android string resources read through the supplied Context.
 */
package nz.co.garlerex.android.movie.abc.formatting;

import android.content.Context;

import com.google.inject.Inject;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.LoyaltySettings;

import unnamed.PriceOffer;

public class PricingStructureFormatter
{
    private LoyaltySettings mLoyaltySettings;

    @Inject
    public PricingStructureFormatter(LoyaltySettings loyaltySettings)
    {
        mLoyaltySettings = loyaltySettings;
    }

    private String formatAmountOff(Context context,  CurrencyDisplayFormatting currencyDisplayFormatting, PriceOffer priceStructure)
    {
        // Rounded to the nearest cent.
        int cents = (int) Math.round(priceStructure.DollarAmountOff * 100);

        String savingsStringFormat = context.getString(R.string.SavingsStringFormat);

        return String.format(savingsStringFormat, currencyDisplayFormatting.formatCurrency(null, cents));
    }

    private String formatPercentage(Context context, PriceOffer priceStructure)
    {
        float amountOffInPercent = priceStructure.PercentageOff.floatValue();
        // PercentageOff is treated as a fraction and truncated, not rounded: 0.155 gives 15.
        int amountOffInPercentRounded = (int) (amountOffInPercent * 100);

        String savingsPercentStringFormat = context.getString(R.string.SavingsPercentStringFormat);
        return String.format(savingsPercentStringFormat, amountOffInPercentRounded);
    }

    private String formatPriceAndPoints(Context context, CurrencyDisplayFormatting currencyDisplayFormatting, PriceOffer priceStructure)
    {
        StringBuilder s = new StringBuilder();

        // Each part is shown only when it is positive; a price of 0.004 truncates to 0 cents and
        // is hidden. For example, 12.5 and 200 points give the price, " + ", then the formatted
        // points and the points label.
        boolean usesPoints = priceStructure.hasPointsCost() && priceStructure.PointsCost > 0;

        boolean usesPrice = priceStructure.hasPriceToUse() && (int) (priceStructure.PriceToUse * 100.0f) > 0;

        if (usesPrice)
            s.append(currencyDisplayFormatting.formatCurrency(null, (int) Math.round(priceStructure.PriceToUse * 100.0f)));

        if (usesPrice && usesPoints)
            s.append(" + ");

        if (usesPoints)
            s.append(mLoyaltySettings.getFormattedPoints(priceStructure.PointsCost.floatValue())).append(context.getString(R.string.PointsLabel));

        return s.toString();
    }

    public String format(Context context,  CurrencyDisplayFormatting currencyDisplayFormatting, PriceOffer priceStructure)
    {
        if (priceStructure == null)
        {
            return "";
        }

        boolean hasPointsToUse = priceStructure.hasPointsCost();
        boolean hasPriceToUse = priceStructure.hasPriceToUse();
        boolean hasPercentageOff = priceStructure.hasPercentageOff();
        boolean hasDollarAmountOff = priceStructure.hasDollarAmountOff();

        // An offer carrying all four fields yields empty text before any other branch is tried.
        // Otherwise a percentage wins over an amount off, which wins over the free label.
        if (hasPointsToUse && hasPriceToUse && hasPercentageOff && hasDollarAmountOff)
        {
            return "";
        }
        else if (hasPercentageOff)
        {
            return formatPercentage(context, priceStructure);
        }
        else if (hasDollarAmountOff)
        {
            return formatAmountOff(context, currencyDisplayFormatting, priceStructure);
        }
        else if (priceStructure.isFree())
        {
            return context.getString(R.string.FreeMustPayLabel);
        }
        else if (hasPointsToUse || hasPriceToUse)
        {
            return formatPriceAndPoints(context, currencyDisplayFormatting, priceStructure);
        }
        else
        {
            // Reached when the offer has none of the four fields and is not free.
            return "";
        }
    }
}
