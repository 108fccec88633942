/*
 * Caches ticket types per session ID, plus an index of ticket types by code shared by all
 * sessions. putTicketsForSession stores a session's list and adds to the shared index each code it
 * has not seen yet. getTicketType searches one session's list, and getSessionTicketType reads only
 * the shared index. clear replaces both maps with empty ones.
 */
package nz.co.garlerex.android.movie.abc.dataprovider.data;

import java.util.HashMap;
import java.util.List;

import nz.co.garlerex.android.framework.model.SessionTicketType;

public class TicketData
{
    private HashMap<String, List<SessionTicketType>> mTickets;
    private HashMap<String, SessionTicketType> mTicketTypes;

    public TicketData()
    {
        mTickets = new HashMap<>();
        mTicketTypes = new HashMap<>();
    }

    public void clear() {
        mTickets = new HashMap<>();
        mTicketTypes = new HashMap<>();
    }

    /**
     * Returns the ticket type from a cache built of any ticket type retrieved for any session.
     */
    public SessionTicketType getSessionTicketType(String ticketTypeCode) {
        return mTicketTypes.get(ticketTypeCode);
    }

    public SessionTicketType getTicketType(String sessionId, String ticketTypeCode) {
        // Linear scan that returns the first entry with a matching TicketTypeCode; it gives null
        // both for an unknown session and for no matching code.
        List<SessionTicketType> ticketTypes = mTickets.get(sessionId);
        if(ticketTypes != null) {
            for(SessionTicketType sessionTicketType : ticketTypes ) {
                if(sessionTicketType.TicketTypeCode.equals(ticketTypeCode)) {
                    return sessionTicketType;
                }
            }
        }
        return null;
    }

    /**
     * Throws rather than returning null for a session never put, so an empty list means the
     * session was stored with no ticket types.
     */
    public List<SessionTicketType> getTicketsForSession(String sessionId) throws NoDataAvailableException {
        List<SessionTicketType> tickets = mTickets.get(sessionId);
        if(tickets == null) {
            throw new NoDataAvailableException();
        }

        return tickets;
    }

    /**
     * Put a list of ticket types for a session.
     */
    public void putTicketsForSession(String sessionId, List<SessionTicketType> tickets) {
        // A second put for the same session replaces its list, but codes already indexed keep
        // their earlier object; if session A stored code "X" first, session B's "X" never reaches
        // the shared index.
        mTickets.put(sessionId,tickets);

        for( SessionTicketType ticket : tickets ) {
            if(!mTicketTypes.containsKey(ticket.TicketTypeCode))
            {
                mTicketTypes.put(ticket.TicketTypeCode, ticket);
            }
        }
    }
}
