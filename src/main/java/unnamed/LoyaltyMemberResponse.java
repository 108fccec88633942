/*
 * Holds a result code and a loyalty member. Equality and hash cover both.
 */
package unnamed;

public class LoyaltyMemberResponse {
    public ResultCode Result = null;
    public Member LoyaltyMember = null;
    
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        // instanceof, not getClass, so a subclass such as WebAccountLoyaltyMember can pass this
        // check.
        if (!(o instanceof LoyaltyMemberResponse)) {
            return false;
        }
        LoyaltyMemberResponse other = (LoyaltyMemberResponse) o;
        // A null member equals only another null member. Otherwise Member.equals decides.
        if (LoyaltyMember == null) {
            if (other.LoyaltyMember != null) {
                return false;
            }
        } else if (!LoyaltyMember.equals(other.LoyaltyMember)) {
            return false;
        }
        // The result code is compared by reference.
        if (Result != other.Result) {
            return false;
        }
        return true;
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Starts at 1 and folds each field in with 31, with null counted as 0.
        result = prime * result + ((LoyaltyMember == null) ? 0 : LoyaltyMember.hashCode());
        result = prime * result + ((Result == null) ? 0 : Result.hashCode());
        return result;
    }
}
