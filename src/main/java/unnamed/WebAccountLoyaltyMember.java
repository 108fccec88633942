/*
 * Adds the web-account activation flag to a loyalty member response and extends equality and hash
 * to cover it.
 */
package unnamed;

public class WebAccountLoyaltyMember extends LoyaltyMemberResponse {
    public boolean IsWebAccountActivated;
    
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // super.equals has already checked the result and the member, so only the flag remains. A
        // plain LoyaltyMemberResponse passes super but fails the next check.
        if (!super.equals(o)) {
            return false;
        }
        if (!(o instanceof WebAccountLoyaltyMember)) {
            return false;
        }
        WebAccountLoyaltyMember other = (WebAccountLoyaltyMember) o;
        if (IsWebAccountActivated != other.IsWebAccountActivated) {
            return false;
        }
        return true;
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
        result = prime * result + (IsWebAccountActivated ? 1231 : 1237);
        return result;
    }
}
