/*
 * Enumerates result codes, each tied to an explicit integer. findByAbbr maps a number back to its
 * constant, and getValue gives the number. Constants 0 to 28 match ResultCode in name and number;
 * this enum continues to 60.
 */
package unnamed;

public enum ExtendedResultCode {
	/**
	 * Numbers run 0 to 60 without gaps in declaration order, so here getValue equals ordinal();
	 * findByAbbr does not rely on that, since it matches on the stored number.
	 */
	OK (0),
	UnexpectedError (1),
	DBError (2),
	MembershipError (3),
	InvalidRequestData (4),
	CinemaConnectError (5),
	LoyaltyConnectError (6),
	InsufficientPoints (7),
	SeatsUnavailable (8),
	FailedSeatDataRetrieve (9),
	FailedOrderValueProcess (10),
	PrepareOrderForCompleteError (11),
	PaymentDeclined (12),
	PaymentSystemError (13),
	PostChargeCommitError (14),
	UnpaidBookingsDisallowed (15),
	VouchersDisallowed (16),
	MemberNotFound (17),
	MemberPasswordIncorrect (18),
	LoyaltyTimeout (19),
	LoyaltyUserNameAlreadyExists (20),
	LoyaltyNotSupportedAtCinema (21),
	MemberEmailIncorrect (22),
	MemberLoginResetDisallowed (23),
	PaymentSuccessWithErrors (24),
	PaymentVoidSuccessPostCommit (25),
	PaymentVoidSuccessPreCommit (26),
	PaymentVoidSuccessPayTotalMismatch (27),
	FailedToAllocateCard (28),
	VoucherPinRequired (29),
	VoucherNotValid (30),
	CouldNotAllocateContiguousSeats (31),
	VoucherPinIncorrect (32), 
	DuplicateVoucher (33),
	NoLoyaltyMember (34),
	InvalidTicketRecognitionPair (35),
	OrderInitFailed (36),
	CardWalletAccessTokenInvalid (37),
	InsecureCardWalletAccess (38),
	RefundBookingFailed (39),
	IncorrectBookingMode (40),
	AddressNotFound(41),
	InvalidAddressModuleConfiguration(42),
	OfflinePaymentsDisabled(43),
	BookingRefundsDisabled(44),
	ExternalPaymentsDisabled(45),
	EmailChangeAlreadyVerified(46),
	BookingDoesNotExist(47),
	BookingIsNotUnpaid(48),
	BookingAlreadyCancelled(49),
	SessionUnavailable(50),
	TicketsNotOnSale(51),
	LoyaltyMemberIsBannedFromMakingUnpaidBookings(52),
	UnableToRetrieveBookingPrintStream(53),
	IncompatibleOrderPurchaseType(54),
	ActiveTabUsingIdentifierAlreadyExists(55),
	PaymentsProcessed(56),
	PaymentErrorPreCommit(57),
	LoyaltyPaymentDetailsDontMatchLoggedInMember(58),
	ThirdPartyMemberTicketNotApproved(59),
	NumberOfVoucherRedemptionsExceeded(60);
	
	private ExtendedResultCode (final int value) {
		m_value = value;
	}
	
	/**
	 * Finds the result code with the given numeric value.
	 *
	 * @param value numeric value of the code
	 * @return the matching code, or null if none matches
	 */
	public static ExtendedResultCode findByAbbr (final int value) {
		// Linear scan over a fresh copy of values() on each call, returning the first constant
		// whose stored number matches.
		for (ExtendedResultCode rc: ExtendedResultCode.values ()) {
			if (rc.m_value == value) {
				return rc;
			}
		}
		// Any number not declared, for example 61 or -1, yields null rather than an exception, so
		// callers must check for null.
		return null;
	}
	
	public int getValue () {
		return m_value;
	}
	
    private int         m_value;
}
