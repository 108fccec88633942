/*
 * Records an amount of points of one balance type that expire at a given time. Equality and
 * hashing cover all three fields.
 */
package unnamed;

import org.joda.time.DateTime;

public class ExpiringPoints {

	public ExpiringPoints() {
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// instanceof lets a subclass instance compare equal to a ExpiringPoints.
		if (!(obj instanceof ExpiringPoints)) {
			return false;
		}
		ExpiringPoints other = (ExpiringPoints) obj;
		// BalanceTypeId is an int, so direct comparison is exact.
		if (BalanceTypeId != other.BalanceTypeId) {
			return false;
		}
		if (ExpireOn == null) {
			if (other.ExpireOn != null) {
				return false;
			}
		} else if (!ExpireOn.equals (other.ExpireOn)) {
			return false;
		}
		// Comparing bit patterns makes NaN equal NaN and keeps 0.0 and -0.0 apart, which matches
		// how hashCode treats them.
		if (Double.doubleToLongBits (PointsExpiring) != Double
				.doubleToLongBits (other.PointsExpiring)) {
			return false;
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + BalanceTypeId;
		result = prime * result
				+ ((ExpireOn == null) ? 0 : ExpireOn.hashCode ());
		long temp;
		temp = Double.doubleToLongBits (PointsExpiring);
		// Folds the 64-bit pattern into an int by XORing its two halves, the same mixing
		// Double.hashCode uses.
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;
	}

	public int BalanceTypeId;
	
	public DateTime ExpireOn=null;
	
	public double PointsExpiring;
}
