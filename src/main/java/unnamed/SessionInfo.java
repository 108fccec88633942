package unnamed;

import org.joda.time.DateTime;

/**
 * One session with its tickets; string, date and array fields start null until filled in.
 */
public class SessionInfo {
	/**
	 * @uml.property  name="cinemaId"
	 */
	public String CinemaId = null;
	/**
	 * @uml.property  name="sessionId"
	 */
	public int SessionId;
	/**
	 * @uml.property  name="tickets"
	 */
	public OrderTicket[] Tickets = null;
	
	/**
	 * Kept separate from SeatsAllocated below; both start false.
	 */
	public boolean AllocatedSeating;
	/**
	 * @uml.property  name="filmTitle"
	 */
	public String FilmTitle = null;
	/**
	 * @uml.property  name="altFilmTitle"
	 */
	public String AltFilmTitle = null;
	/**
	 * @uml.property  name="filmClassification"
	 */
	public String FilmClassification = null;
	/**
	 * @uml.property  name="altFilmClassification"
	 */
	public String AltFilmClassification = null;
	/**
	 * @uml.property  name="showingRealDateTime"
	 */
	public DateTime ShowingRealDateTime = null;
	/**
	 * @uml.property  name="seatsAllocated"
	 */
	public boolean SeatsAllocated;
}
