package unnamed;

import java.util.List;

/**
 * Holds a member's transactions. The list is null until set and is returned without copying.
 */
public class TransactionHistory {

	private List<LoyaltyTransaction> MemberTransactions;

	/**
	 * @return the memberTransactions
	 */
	public final List<LoyaltyTransaction> getMemberTransactions() {
		return MemberTransactions;
	}

	/**
	 * @param memberTransactions the memberTransactions to set
	 */
	public final void setMemberTransactions(List<LoyaltyTransaction> memberTransactions) {
		MemberTransactions = memberTransactions;
	}

}
