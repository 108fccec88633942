/*
 * Holds the seat addresses chosen for a booking, where a null list means no selection has been
 * set. Seats are set directly or rebuilt from a booking request's tickets, and reads return an
 * immutable snapshot. Equality and hashing ignore seat order: equals compares sorted copies, and
 * hashCode sums the element hashes.
 */
package nz.co.garlerex.android.movie.abc.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.BookingRequest;
import unnamed.SeatAddress;
import com.google.common.collect.ImmutableList;
import unnamed.SessionInfo;
import unnamed.OrderTicket;

public class SelectedSeats
{
    private List<SeatAddress> mSelectedSeats;

    /**
     * Leaves the list null, so getSelectedSeats returns null until a setter runs.
     */
    public SelectedSeats ()
    {

    }

    public SelectedSeats ( SelectedSeats selectedSeats )
    {
        // Copies from the source's snapshot, so the source must have a non-null list; the new
        // instance gets its own mutable list.
        mSelectedSeats = new ArrayList<>( selectedSeats.getSelectedSeats() );
    }

    @Override
    public boolean equals( final Object o )
    {
        boolean result = true;

        if ( this == o )
        {
            // do nothing
        }
        else if ( o == null )
        {
            result = false;
        }
        else if ( !( o instanceof SelectedSeats ) )
        {
            result = false;
        }
        else
        {
            SelectedSeats that = (SelectedSeats) o;

            if ( mSelectedSeats == null )
            {
                if ( !( that.mSelectedSeats == null ) )
                {
                    result = false;
                }
            }
            else if ( that.mSelectedSeats == null )
            {
                result = false;
            }
            else
            {
                // Sorts copies of both lists, so the order of the seats does not affect equality.
                // Neither this instance nor the other one is reordered.
                final List<SeatAddress> mine = new ArrayList<>( mSelectedSeats );
                final List<SeatAddress> theirs = new ArrayList<>( that.mSelectedSeats );
                Collections.sort( mine );
                Collections.sort( theirs );

                if ( !mine.equals( theirs ) )
                {
                    result = false;
                }
            }
        }

        return result;
    }

    public ImmutableList<SeatAddress> getSelectedSeats()
    {
        ImmutableList<SeatAddress> seatAddresses;
        if ( mSelectedSeats == null )
        {
            seatAddresses = null;
        }
        else
        {
            // This is a copy, so callers cannot change the stored list through it.
            seatAddresses = ImmutableList.copyOf( mSelectedSeats );
        }

        return seatAddresses;
    }

    @Override
    public int hashCode()
    {
        // A null list hashes as 31.
        // Seat hashes are summed, so the order of the seats does not affect the hash.
        int result = 0;
        if ( mSelectedSeats != null )
        {
            for ( SeatAddress seat : mSelectedSeats )
            {
                result += seat == null ? 0 : seat.hashCode();
            }
        }
        return 31 + result;
    }

    public void setFromOrder( BookingRequest bookingRequest )
    {
        // Reuses any existing list, clearing it so the result holds only this request's seats.
        if (mSelectedSeats == null){
            mSelectedSeats = new ArrayList<>();
        } else {
            mSelectedSeats.clear();
        }

        // Adds one SeatAddress per ticket across all sessions, in request order, with only
        // SeatLabel set, taken from the ticket's SeatData.
        for ( SessionInfo session : bookingRequest.Sessions )
        {
            for ( OrderTicket ticket : session.Tickets)
            {
                final SeatAddress s = new SeatAddress();
                s.SeatLabel = ticket.SeatData;
                mSelectedSeats.add( s );
            }
        }
    }

    public void setSelectedSeats( final List<SeatAddress> selectedSeats )
    {
        // Null stays null rather than becoming an empty list, so equals tells no selection apart
        // from an empty one (both still hash as 31). Otherwise the list is copied.
        if ( selectedSeats == null )
        {
            mSelectedSeats = null;
        }
        else
        {
            mSelectedSeats = new ArrayList<>( selectedSeats );
        }
    }
}
