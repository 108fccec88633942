package unnamed;

/**
 * Ticket ids for one session; both arrays stay null until assigned.
 */
public class SessionTicketSelection {

	/**
	 * @uml.property  name="sessionId"
	 */
	public long SessionId;
	/**
	 * @uml.property  name="tickets"
	 */
	public long[] Tickets = null;
	
	/**
	 * @uml.property  name="packageTicketIds"
	 */
	public int[] PackageTicketIds = null;
}
