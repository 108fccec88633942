package unnamed;

import java.math.BigDecimal;

/**
 * Points of one balance type earned, redeemed or held in a loyalty transaction.
 */
public class PointsBalance {
	private int BalanceTypeId;

	private BigDecimal Points;

	public int getBalanceTypeId() {
		return BalanceTypeId;
	}

	/**
	 * Null when the server sent no points.
	 */
	public BigDecimal getPoints() {
		return Points;
	}
}
