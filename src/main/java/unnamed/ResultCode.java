/*
 * Result codes 0 to 28, each tied to an explicit integer, with the same names and numbers as the
 * first 29 ExtendedResultCode constants. findByAbbr maps a number back to its constant.
 */
package unnamed;

public enum ResultCode {
    OK(0),
    UnexpectedError(1),
    DBError(2),
    MembershipError(3),
    InvalidRequestData(4),
    CinemaConnectError(5),
    LoyaltyConnectError(6),
    InsufficientPoints(7),
    SeatsUnavailable(8),
    FailedSeatDataRetrieve(9),
    FailedOrderValueProcess(10),
    PrepareOrderForCompleteError(11),
    PaymentDeclined(12),
    PaymentSystemError(13),
    PostChargeCommitError(14),
    UnpaidBookingsDisallowed(15),
    VouchersDisallowed(16),
    MemberNotFound(17),
    MemberPasswordIncorrect(18),
    LoyaltyTimeout(19),
    LoyaltyUserNameAlreadyExists(20),
    LoyaltyNotSupportedAtCinema(21),
    MemberEmailIncorrect(22),
    MemberLoginResetDisallowed(23),
    PaymentSuccessWithErrors(24),
    PaymentVoidSuccessPostCommit(25),
    PaymentVoidSuccessPreCommit(26),
    PaymentVoidSuccessPayTotalMismatch(27),
    FailedToAllocateCard(28);

    /**
     * Set only in the constructor, so each constant keeps the number it was declared with.
     */
    private int value;

    private ResultCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Linear scan matching the stored number; any undeclared number, for example 29, returns null,
     * even though ExtendedResultCode defines 29.
     */
    public static ResultCode findByAbbr(int value) {
        for (ResultCode code : ResultCode.values()) {
            if (code.value == value) {
                return code;
            }
        }
        return null;
    }
}
