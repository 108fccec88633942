/*
 * Optional price adjustments, each null when absent, with isFree combining them.
 */
package unnamed;

public class PriceOffer
{
	public Double DollarAmountOff;
	public Double PercentageOff;
	public Double PointsCost;
	public Double PriceToUse;

	public boolean hasDollarAmountOff()
	{
		return DollarAmountOff != null;
	}

	public boolean hasPercentageOff()
	{
		return PercentageOff != null;
	}

	public boolean hasPointsCost()
	{
		return PointsCost != null;
	}

	public boolean hasPriceToUse()
	{
		return PriceToUse != null;
	}

	/**
	 * True only for a PriceToUse of exactly 0.0 with no percentage or dollar discount and a points
	 * cost that is absent or zero; a PointsCost of 50.0 makes it false.
	 */
	public boolean isFree()
	{
		return hasPriceToUse() && PriceToUse == 0.0
				&& !hasPercentageOff() && !hasDollarAmountOff()
				&& (!hasPointsCost() || PointsCost == 0.0);
	}
}
