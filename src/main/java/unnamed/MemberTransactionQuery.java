/*
 * Query for a member's transactions within a user session, held in private fields behind getters
 * and setters. MaxResults, the two DateTime bounds and ReturnMemberTransactionDetails are object
 * types that start as null, so a caller can leave any of them unset. Nothing here checks that
 * DateFrom precedes DateTo or that MaxResults is positive.
 */
package unnamed;

import org.joda.time.DateTime;

public class MemberTransactionQuery {

    private String UserSessionId;

    private Integer MaxResults = null;

    private DateTime DateFrom = null;

    private DateTime DateTo = null;

    private Boolean ReturnMemberTransactionDetails = null;

    public DateTime getDateFrom() {
        return DateFrom;
    }

    public DateTime getDateTo() {
        return DateTo;
    }

    public Integer getMaxResults() {
        return MaxResults;
    }

    public Boolean getReturnMemberTransactionDetails() {
        return ReturnMemberTransactionDetails;
    }

    public String getUserSessionId() {
        return UserSessionId;
    }

    public void setDateFrom(DateTime dateFrom) {
        DateFrom = dateFrom;
    }

    public void setDateTo(DateTime dateTo) {
        DateTo = dateTo;
    }

    public void setMaxResults(Integer maxResults) {
        MaxResults = maxResults;
    }

    public void setReturnMemberTransactionDetails(Boolean returnMemberTransactionDetails) {
        ReturnMemberTransactionDetails = returnMemberTransactionDetails;
    }

    public void setUserSessionId(String userSessionId) {
        UserSessionId = userSessionId;
    }
}
