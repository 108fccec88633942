package unnamed;

/**
 * Ticket kinds; unlike ResultCode, these carry no explicit numeric value.
 */
public enum TicketCategory {
	STANDARD,
	LOYALTY,
	THIRD_PARTY_MEMBER_TICKETS,	
	VOUCHER
}
