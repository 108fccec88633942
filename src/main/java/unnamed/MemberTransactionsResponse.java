/*
 * Extended result holding transaction details and a transaction list whose elements are typed only
 * as Object, so callers must check each element's type. Both values go through a getter and setter
 * and may be null.
 */
package unnamed;

import java.util.List;

public class MemberTransactionsResponse extends ExtendedResult {

    private TransactionHistory MemberTransactionDetails;

    private List<Object> MemberTransactions;

    public TransactionHistory getMemberTransactionDetails() {
        return MemberTransactionDetails;
    }

    public List<Object> getMemberTransactions() {
        return MemberTransactions;
    }

    public void setMemberTransactionDetails(TransactionHistory memberTransactionDetails) {
        MemberTransactionDetails = memberTransactionDetails;
    }

    public void setMemberTransactions(List<Object> memberTransactions) {
        MemberTransactions = memberTransactions;
    }
}
