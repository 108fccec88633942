/*
 * Tracks one ticket type's selection: the type, a count, the OrderTickets held, and a separate
 * list of ticket identifiers on the order. Adding or removing an OrderTicket resets the count to
 * the list size. setTicketCount instead lets callers keep a count with no stored tickets.
 * checkTicketIds confirms that the identifiers match the count.
 */
package nz.co.garlerex.android.movie.abc.models;

import java.util.ArrayList;
import java.util.List;

import nz.co.garlerex.android.framework.model.SessionTicketType;

import com.google.common.collect.Lists;
import unnamed.OrderTicket;
import com.google.common.base.Function;

/**
 * Tracks the selected tickets on the UX side
 */
public class TicketTracker
{
	/**
	 * A ticket's id on the order, with the id of the package it belongs to (null when none).
	 * Equal when both ids are equal.
	 */
	public static class TicketIdentifier
	{
		public final Integer ticketId;
		public final Integer positionId;

		public TicketIdentifier(Integer ticketId, Integer positionId)
		{
			this.ticketId = ticketId;
			this.positionId = positionId;
		}

		@Override
		public boolean equals(Object o)
		{
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			TicketIdentifier that = (TicketIdentifier) o;
			return (ticketId != null ? ticketId.equals(that.ticketId) : that.ticketId == null)
					&& (positionId != null ? positionId.equals(that.positionId) : that.positionId == null);
		}

		@Override
		public int hashCode()
		{
			int result = ticketId != null ? ticketId.hashCode() : 0;
			result = 31 * result + (positionId != null ? positionId.hashCode() : 0);
			return result;
		}
	}

	private SessionTicketType ticketType;
	/**
	 * Usually the size of tickets, but setTicketCount can set it independently; the next addTicket
	 * or removeTicket overwrites it with the list size.
	 */
	private int ticketCount;
	
	private List<OrderTicket> tickets;

	private List<TicketIdentifier> mTicketIdentifiers;

	public TicketTracker(SessionTicketType type)
	{
		ticketType = type;
		tickets = new ArrayList<OrderTicket>();
		mTicketIdentifiers = new ArrayList<TicketIdentifier>();
	}

	/**
	 * The copy has its own lists, but shares the type, OrderTicket and identifier instances with the
	 * source.
	 */
	public static TicketTracker copyOf(TicketTracker ticketTracker)
	{
		TicketTracker result = new TicketTracker(ticketTracker.getType());

		for (OrderTicket t : ticketTracker.getTickets())
		{
			result.tickets.add(t);
		}

        for (TicketIdentifier identifier : ticketTracker.getTicketIdentifiers())
        {
            result.mTicketIdentifiers.add(identifier);
        }

		result.ticketCount = ticketTracker.ticketCount;
		
		return result;
	}

	/**
	 * @throws IllegalArgumentException Thrown when attempting to add a ticket already identitical to another ticket in list.
	 */
	public void addTicket(final OrderTicket ticket)
	{
	    // Duplicates are detected through OrderTicket.equals.
	    if (tickets.contains(ticket))
	    {
	        throw new IllegalArgumentException("Ticket is already in list");
	    }
	    
		tickets.add(ticket);
		// For example, a count of 3 set over an empty list becomes 1 after this add.
		ticketCount = tickets.size();
	}

    public void addTicketId(final int ticketId)
    {
        addTicketIdentifier(new TicketIdentifier(ticketId, null));
    }

    public void addTicketIdentifier(final Integer ticketId, final Integer positionId)
    {
        addTicketIdentifier(new TicketIdentifier(ticketId, positionId));
    }
	
	/**
	 * Two identifiers are duplicates when both their ticket and position ids are equal, and a
	 * repeat throws rather than being ignored.
	 */
	public void addTicketIdentifier(TicketIdentifier identifier)
	{
	    if (mTicketIdentifiers.contains(identifier))
	    {
	        throw new IllegalArgumentException("Ticket identifier is already in list");
	    }
	    
	    mTicketIdentifiers.add(identifier);
	}

	/**
	 * Two identifiers with a count of 3 throws; a tracker with no identifiers passes only when its
	 * count is 0.
	 */
	public void checkTicketIds()
	{
		if (mTicketIdentifiers != null && mTicketIdentifiers.size() != ticketCount)
		{
			throw new IllegalArgumentException("Number of ticket ids should be same as ticket count");
		}
	}

	/**
	 * Replaces the list rather than clearing it, so lists returned earlier by getTicketIdentifiers
	 * or getTicketIds keep the old ids.
	 */
	public void clearTicketIds()
	{
        mTicketIdentifiers = new ArrayList<TicketIdentifier>();
	}

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TicketTracker that = (TicketTracker) o;

        // Compares all four fields, so trackers with the same type and tickets but different
        // identifiers or counts are unequal; SelectedTickets equality rests on this.
        return ticketCount == that.ticketCount
                && !(ticketType != null ? !ticketType.equals(that.ticketType) : that.ticketType != null)
                && !(tickets != null ? !tickets.equals(that.tickets) : that.tickets != null)
                && !(mTicketIdentifiers != null ? !mTicketIdentifiers.equals(that.mTicketIdentifiers) : that.mTicketIdentifiers != null);

    }

    public OrderTicket getLastTicket()
    {
        return tickets.size() == 0 ? null :  tickets.get(tickets.size() - 1);
    }

	public int getTicketCount()
	{
		return ticketCount;
	}

    public List<TicketIdentifier> getTicketIdentifiers()
    {
        return mTicketIdentifiers;
    }

	/**
	 * A live Guava view over the current identifier list that reflects later additions to it.
	 */
	public List<Integer> getTicketIds()
	{
		return Lists.transform(mTicketIdentifiers, new Function<TicketIdentifier, Integer>() {
            @Override
            public Integer apply(TicketIdentifier ticketIdentifier) {
                return ticketIdentifier.ticketId;
            }
        });
	}

	/**
	 * Sums only positive prices, so 1500, 0 and -200 give 1500. The int total is widened to long
	 * on return.
	 */
	public long getTicketSubtotal()
	{
        int total = 0;

	    for(OrderTicket t : tickets)
        {
            if(t.PriceCents > 0) {
                total += t.PriceCents;
            }
        }

        return total;
	}

    /**
     * The live list; changing it directly does not update the count.
     */
    public List<OrderTicket> getTickets()
    {
        return tickets;
    }

    /**
     * @return the total ticket surcharge, cost of ticket type surcharge * ticket count
     */
	public long getTotalTicketSurcharge()
	{
		// Uses the count, so count-only selections are charged too: 3 tickets with surcharge 150
		// give 450. A null or non-positive surcharge gives 0.
		return ticketType.SurchargeAmount != null && ticketType.SurchargeAmount > 0 ? getTicketCount() * ticketType.SurchargeAmount: 0;
	}

	public SessionTicketType getType()
	{
		return ticketType;
	}

    @Override
    public int hashCode()
    {
        int result = ticketType != null ? ticketType.hashCode() : 0;
        result = 31 * result + (tickets != null ? tickets.hashCode() : 0);
        result = 31 * result + ticketCount;
        result = 31 * result + (mTicketIdentifiers != null ? mTicketIdentifiers.hashCode() : 0);
        return result;
    }

    /**
     * Removes the first ticket equal to the argument, if any, and resets the count to the list
     * size.
     */
    public void removeTicket(final OrderTicket ticket)
    {
        tickets.remove(ticket);
        ticketCount = tickets.size();
    }

    /**
     * No bounds check, and the stored tickets and identifiers are left unchanged.
     */
    public void setTicketCount(int ticketCount)
    {
        this.ticketCount = ticketCount;
    }
}
