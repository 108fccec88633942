/*
 * Holds one named point balance of a member, with field-by-field value equality and a matching
 * hash. Member keeps an array of these, picks the one flagged IsDefault or matches Name ignoring
 * case, and compares and hashes whole arrays through these equals and hashCode methods, so the two
 * methods must stay in step over the same fields.
 */
package unnamed;

/**
 * Description of an individual balance specific to a Point balance type
 * 
 */

public class MemberBalance {
	public String BalanceTypeID = null;
	public String Name = null;
	public double PointsRemaining;
	public double RedemptionRate;
	public String Message = null;
	/**
	 * Member.getDefaultMemberBalance returns the first balance with this set; if none is set and
	 * the list has exactly one entry, that entry is used instead.
	 */
	public boolean IsDefault;
	public double LifetimePointsBalanceDisplay;
	public String NameAlt = null;
	
	@Override
	public boolean equals(Object obj) {				
	    if (this == obj)
	        return true;
	    if (obj == null)
	        return false;
	    if (!(obj instanceof MemberBalance))
	        return false;
	    MemberBalance other = (MemberBalance) obj;
	    if (BalanceTypeID == null) {
	        if (other.BalanceTypeID != null)
	            return false;
	    } else if (!BalanceTypeID.equals(other.BalanceTypeID))
	        return false;
	    if (IsDefault != other.IsDefault)
	        return false;
	    // Doubles are compared by bit pattern rather than with ==, so NaN equals NaN and 0.0
	    // differs from -0.0, which keeps equals consistent with the hash built from the same bits
	    // below.
	    if(Double.doubleToLongBits(LifetimePointsBalanceDisplay) != Double.doubleToLongBits(other.LifetimePointsBalanceDisplay))
	    	return false;
	    if (Message == null) {
	        if (other.Message != null)
	            return false;
	    } else if (!Message.equals(other.Message))
	        return false;
	    if (Name == null) {
	        if (other.Name != null)
	            return false;
	    } else if (!Name.equals(other.Name))
	        return false;
	    if (NameAlt == null) {
	        if (other.NameAlt != null)
	            return false;
	    } else if (!NameAlt.equals(other.NameAlt))
	        return false;
	    if(Double.doubleToLongBits(PointsRemaining) != Double.doubleToLongBits(other.PointsRemaining))
	    	return false;
	    if (Double.doubleToLongBits(RedemptionRate) != Double.doubleToLongBits(other.RedemptionRate))
	    	return false;
	    return true;
	}
	
	@Override
	public int hashCode() {
	    final int prime = 31;
	    int result = 1;
	    result = prime * result + ((BalanceTypeID == null) ? 0 : BalanceTypeID.hashCode());
	    // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
	    result = prime * result + (IsDefault ? 1231 : 1237);
	    long temp = Double.doubleToLongBits(LifetimePointsBalanceDisplay);
	    // Folds the 64-bit pattern into an int by XOR of its high and low halves, as
	    // Double.hashCode does.
	    result = prime * result + (int) (temp ^ (temp >>> 32));
	    result = prime * result + ((Message == null) ? 0 : Message.hashCode());
	    result = prime * result + ((Name == null) ? 0 : Name.hashCode());
	    result = prime * result + ((NameAlt == null) ? 0 : NameAlt.hashCode());
	    temp = Double.doubleToLongBits(PointsRemaining);
	    result = prime * result + (int) (temp ^ (temp >>> 32));
	    temp = Double.doubleToLongBits(RedemptionRate);
	    result = prime * result + (int) (temp ^ (temp >>> 32));
	    return result;
	}
}
