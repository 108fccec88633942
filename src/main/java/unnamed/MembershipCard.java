/*
 * Describes one membership card a member belongs to, with value equality used when Member compares
 * its Memberships arrays. Expiry dates are compared by their instant in milliseconds rather than
 * by DateTime.equals, so two dates at the same moment in different zones count as equal; hashCode
 * hashes the same millisecond value so equal cards hash alike.
 */
package unnamed;

import org.joda.time.DateTime;

/**
 * Description of Membership Card attributes
 * 
 * category API_Object
 */
public class MembershipCard {
	/** The unique ID for this membership record. **/
	public String Id = null;
	/** Membership card number. **/
	public String CardNumber = null;
	/** Unique Club ID for the card. **/
	public String ClubId = null;
	/** Club Name. **/
	public String ClubName = null;
	/** Expiration date. **/
	public DateTime ExpiryDate = null;
	
	@Override
	public boolean equals(Object obj) {				
	    if (this == obj)
	        return true;
	    if (obj == null)
	        return false;
	    if (!(obj instanceof MembershipCard))
	        return false;
	    MembershipCard other = (MembershipCard) obj;
	    if (CardNumber == null) {
	        if (other.CardNumber != null)
	            return false;
	    } else if (!CardNumber.equals(other.CardNumber))
	        return false;
	    if (ClubId == null) {
	        if (other.ClubId != null)
	            return false;
	    } else if (!ClubId.equals(other.ClubId))
	        return false;
	    if (ClubName == null) {
	        if (other.ClubName != null)
	            return false;
	    } else if (!ClubName.equals(other.ClubName))
	        return false;
	    // A null expiry matches only another null; the extra null check on other keeps getMillis
	    // from being called on null.
	    if (ExpiryDate == null) {
	        if (other.ExpiryDate != null)
	            return false;
	    } else if (other.ExpiryDate == null)
	        return false;
	    else if (ExpiryDate.getMillis()!=other.ExpiryDate.getMillis())
	        return false;
	    if (Id == null) {
	        if (other.Id != null)
	            return false;
	    } else if (!Id.equals(other.Id))
	        return false;
	    return true;
	}
	
	@Override
	public int hashCode() {
	    final int prime = 31;
	    int result = 1;
	    result = prime * result + ((CardNumber == null) ? 0 : CardNumber.hashCode());
	    result = prime * result + ((ClubId == null) ? 0 : ClubId.hashCode());
	    result = prime * result + ((ClubName == null) ? 0 : ClubName.hashCode());
	    // Hashing the millisecond value instead of the DateTime object keeps the hash in step with
	    // equals, which ignores the zone.
	    result = prime * result
	            + ((ExpiryDate == null) ? 0 : Long.valueOf(ExpiryDate.getMillis()).hashCode());
	    result = prime * result + ((Id == null) ? 0 : Id.hashCode());
	    return result;
	}
}
