/*
 * Keeps a cinema order's ticket selection grouped by ticket type code, with one TicketTracker per
 * code, plus voucher PINs keyed by barcode, and tells registered listeners after each change.
 * Tickets enter in one of two ways. Full OrderTickets get their type from TicketData, looked up by
 * session key and code, or built with defaults. A bare count can also be added against a known
 * SessionTicketType. The totals, loyalty and discount methods read across all trackers, and
 * setFromOrder rebuilds the selection from a BookingRequest by feeding each ticket back through
 * addTicket.
 */
package nz.co.garlerex.android.movie.abc.models;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import nz.co.garlerex.android.framework.model.SessionTicketType;
import nz.co.garlerex.android.movie.abc.dataprovider.data.TicketData;

import unnamed.AddOnProduct;
import unnamed.BookingRequest;
import unnamed.ItemDiscount;
import com.google.common.collect.ImmutableMap;
import unnamed.SessionInfo;
import unnamed.StringUtils;
import unnamed.OrderTicket;
import unnamed.TicketCategory;

public class SelectedTickets
{
    /** Told of every change to the selection. */
    public interface TicketChangeListener
    {
        void onTicketChange();
    }

    private final TicketData mTicketData;
    /**
     * Keyed by ticket type code, and each value's tracker holds the type for that code. A tracker
     * stays here after its count falls to zero, until removeAllTickets or setFromOrder clears the
     * map.
     */
    private Map<String, TicketTracker> mSelectedTickets;
    /**
     * Voucher PINs keyed by barcode, kept apart from the trackers so they play no part in equals
     * or hashCode.
     */
    private Map<String, String> mBarcodeToPinMap;

    /**
     * A set, so a listener added twice is called once per change; the order in which listeners are
     * called is unspecified.
     */
    private HashSet<TicketChangeListener> changeListeners = new HashSet<TicketChangeListener>();

    public SelectedTickets(TicketData ticketData)
    {
        this.mTicketData = ticketData;
        this.mSelectedTickets = new HashMap<String, TicketTracker>();
        this.mBarcodeToPinMap = new HashMap<String, String>();
    }

    /**
     * Copies each tracker into fresh lists but starts with no PINs and no listeners. Reading
     * through getSelectedTickets means Guava's ImmutableMap.copyOf runs, which rejects null keys
     * or values.
     */
    public SelectedTickets(TicketData ticketData, SelectedTickets selectedTickets)
    {
        this(ticketData);

        for(Map.Entry<String, TicketTracker> entry : selectedTickets.getSelectedTickets().entrySet())
        {
            this.mSelectedTickets.put(entry.getKey(), TicketTracker.copyOf(entry.getValue()));
        }
    }

    private void clearVoucherPin(final String barcode)
    {
        if (!StringUtils.isEmpty(barcode) && mBarcodeToPinMap.containsKey(barcode))
        {
            mBarcodeToPinMap.remove(barcode);
        }
    }

    /**
     * Recreates the map if it is null so the mutators do not dereference null; the totals,
     * discount and setFromOrder methods read the field directly.
     */
    private Map<String, TicketTracker> getModifiableTicketsMap()
    {
        if (mSelectedTickets == null)
        {
            mSelectedTickets = new HashMap<String, TicketTracker>();
        }

        return mSelectedTickets;
    }

    private void notifyChange()
    {
        for (final TicketChangeListener changeListener : changeListeners)
        {
            changeListener.onTicketChange();
        }
    }

    /**
     * An empty PIN removes any PIN already stored for the barcode rather than storing it; an empty
     * barcode is ignored.
     */
    private void storeVoucherPin(final String barcode, final String pin)
    {
        if (!StringUtils.isEmpty(barcode))
        {
            if (StringUtils.isEmpty(pin))
            {
                if (mBarcodeToPinMap.containsKey(barcode))
                {
                    mBarcodeToPinMap.remove(barcode);
                }
            }
            else
            {
                mBarcodeToPinMap.put(barcode, pin);
            }
        }
    }

    /**
     * A ticket without a barcode gets an ordinary type and one with a barcode gets a voucher type,
     * but only when the code has no tracker yet. Later tickets of the same code join the existing
     * tracker whatever their barcode.
     */
    public void addTicket(OrderTicket ticket, String sessionKey)
    {
        TicketTracker tracker;

        final Map<String, TicketTracker> selectedTickets = getModifiableTicketsMap();
        if (selectedTickets.containsKey(ticket.TicketTypeCode))
        {
            tracker = selectedTickets.get(ticket.TicketTypeCode);

            // The map key is the ticket's code, so this fails only if the stored tracker's type
            // carries a different code from the key it was filed under.
            if (!ticket.TicketTypeCode.equals(tracker.getType().TicketTypeCode))
            {
                throw new IllegalStateException(String.format("Can not add ticket of type %s to tracker for type %s", ticket.TicketTypeCode, tracker.getType().TicketTypeCode));
            }
        }
        else
        {
            if (StringUtils.isEmpty(ticket.Barcode))
            {
                tracker = new TicketTracker(getOrCreateTicketType(ticket, sessionKey));
            }
            else
            {
                tracker = new TicketTracker(getOrCreateVoucherType(ticket, sessionKey));
            }

            selectedTickets.put(ticket.TicketTypeCode, tracker);
        }

        // Fills in a missing price from the type, changing the caller's ticket. A type priced 1500
        // and a ticket at 0 leave the ticket at 1500, while a ticket already at 1200 keeps 1200.
        if (tracker.getType().PriceInCents > 0 && ticket.PriceCents <= 0)
        {
            ticket.PriceCents = (int)tracker.getType().PriceInCents;
        }

        // A duplicate ticket makes the tracker throw here, so listeners are not told.
        tracker.addTicket(ticket);

        notifyChange();
    }

    /**
     * Count-only selection: raises the tracker count by one but stores no OrderTicket, so getTickets
     * and getTicketIds are left unchanged.
     */
    public void addTicket(SessionTicketType ticketType)
    {
        TicketTracker ticketTracker;

        final Map<String, TicketTracker> selectedTickets = getModifiableTicketsMap();
        // An existing tracker keeps its own type; the passed type is only used when the code is
        // new.
        if (selectedTickets.containsKey(ticketType.TicketTypeCode))
        {
            ticketTracker = selectedTickets.get(ticketType.TicketTypeCode);
        }
        else
        {
            ticketTracker = new TicketTracker(ticketType);
            selectedTickets.put(ticketType.TicketTypeCode, ticketTracker);
        }

        ticketTracker.setTicketCount(ticketTracker.getTicketCount() + 1);

        notifyChange();
    }

    /**
     * Adds a tick change listener to this objet instance. Won't add duplicate listeners; adding an already
     * added listener will do nothing.
     *
     * @param listener The listener observing changes to this object. Should not be null.
     */
    public void addTicketChangeListener(TicketChangeListener listener)
    {
        changeListeners.add(listener);
    }

    /**
     * The PIN is stored only after addTicket returns; if it throws, no PIN is kept.
     */
    public void addVoucher(OrderTicket ticket, String pin, String sessionKey)
    {
        addTicket(ticket, sessionKey);

        storeVoucherPin(ticket.Barcode, pin);
    }

    /**
     * Fallback type used when TicketData has no entry. It has no per-order limit (-1), the fixed
     * area code below, and none of the loyalty, redemption or complimentary flags.
     */
    public SessionTicketType createTicketType(OrderTicket ticket)
    {
        final SessionTicketType tt = new SessionTicketType(ticket);
        tt.MaxNumberOfTicketsPerOrder = -1;
        tt.AreaCategoryCode = "0000000000";
        tt.IsAvailableForLoyaltyMembersOnly = false;
        tt.IsRedemptionTicket = false;
        tt.IsComplimentaryTicket = false;
        return tt;
    }

    /**
     * Same defaults as createTicketType, but with price group "8" and marked as a redemption
     * ticket.
     */
    public SessionTicketType createVoucherType(OrderTicket ticket)
    {
        final SessionTicketType tt = new SessionTicketType(ticket);
        tt.PriceGroupCode = "8";
        tt.MaxNumberOfTicketsPerOrder = -1;
        tt.AreaCategoryCode = "0000000000";
        tt.IsAvailableForLoyaltyMembersOnly = false;
        tt.IsRedemptionTicket = true;
        tt.IsComplimentaryTicket = false;
        return tt;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (obj instanceof SelectedTickets == false)
        {
            return false;
        }

        SelectedTickets other = (SelectedTickets) obj;

        // Compares only the tracker maps, entry by entry through TicketTracker.equals; PINs and
        // listeners are ignored.
        if (mSelectedTickets == null)
        {
            return other.mSelectedTickets == null;
        }
        else
        {
            return mSelectedTickets.equals(other.mSelectedTickets);
        }
    }

    /**
     * Builds one ItemDiscount per stored ticket id of each tracker whose type has a discount
     * product. A tracker with ids 4, 7 and 9 and discount code X yields three entries, all with
     * code X. Trackers without ids contribute nothing, whatever their count.
     */
    public List<ItemDiscount> getDiscounts()
    {
        List<ItemDiscount> discounts = new ArrayList<ItemDiscount>();

        for(final TicketTracker tracker : mSelectedTickets.values())
        {
            final AddOnProduct discount = tracker.getType().getDiscount();

            if (discount != null)
            {
                for(final Integer ticketId : tracker.getTicketIds())
                {
                    final ItemDiscount itemDiscount = new ItemDiscount();
                    itemDiscount.DiscountCode = discount.Code;
                    itemDiscount.ItemId = ticketId;

                    discounts.add(itemDiscount);
                }
            }
        }

        return discounts;   }

    /**
     * Prefers the session's configured type; createTicketType supplies defaults only when
     * TicketData returns null.
     */
    public SessionTicketType getOrCreateTicketType(OrderTicket ticket, String sessionKey)
    {
        SessionTicketType ticketType = mTicketData.getTicketType(sessionKey, ticket.TicketTypeCode);

        if (ticketType == null)
        {
            ticketType = createTicketType(ticket);
        }

        return ticketType;
    }

    public SessionTicketType getOrCreateVoucherType(OrderTicket ticket, String sessionKey)
    {
        SessionTicketType ticketType = mTicketData.getTicketType(sessionKey, ticket.TicketTypeCode);

        if (ticketType == null)
        {
            ticketType = createVoucherType(ticket);
        }

        return ticketType;
    }

    /**
     * A snapshot of the map: codes added later are not seen, but the trackers inside are the same
     * live objects.
     */
    public ImmutableMap<String, TicketTracker> getSelectedTickets()
    {
        return ImmutableMap.copyOf(getModifiableTicketsMap());
    }

    public TicketTracker getTicketTracker(String ticketTypeCode)
    {
        TicketTracker ticketTracker = null;

        final Map<String, TicketTracker> selectedTickets = getModifiableTicketsMap();
        if (selectedTickets.containsKey(ticketTypeCode))
        {
            ticketTracker = selectedTickets.get(ticketTypeCode);
        }

        return ticketTracker;
    }

    /**
     * Sums tracker counts, which include count-only selections. With false, trackers whose type's
     * category is VOUCHER are skipped.
     */
    public int getTotalCount(boolean includeVouchers)
    {
        int count = 0;

        if (includeVouchers)
        {
            for(TicketTracker ticketTracker : mSelectedTickets.values())
            {
                count += ticketTracker.getTicketCount();
            }
        }
        else
        {
            for(TicketTracker ticketTracker : mSelectedTickets.values())
            {
                if (ticketTracker.getType().getTicketCategory() != TicketCategory.VOUCHER)
                {
                    count += ticketTracker.getTicketCount();
                }
            }
        }

        return count;
    }

    public int getTotalCountExcludingVouchers()
    {
        return getTotalCount(false);
    }

    public int getTotalCountIncludingVouchers()
    {
        return getTotalCount(true);
    }

    /**
     * Counts tickets of loyalty-only or loyalty-recognition types whose balance type matches,
     * either because both are empty or null or because they are equal. For balanceType null, a
     * type with an empty balance id counts; for "A", only types with "A" count.
     */
    public int getTotalLoyaltyCount(String balanceType)
    {
        int count = 0;

        for(final TicketTracker ticketTracker : mSelectedTickets.values())
        {
            final SessionTicketType type = ticketTracker.getType();
            if (type.IsAvailableAsLoyaltyRecognitionOnly || type.IsAvailableForLoyaltyMembersOnly)
            {
                if (StringUtils.isEmpty(balanceType) && StringUtils.isEmpty(type.LoyaltyBalanceTypeId))
                {
                    count += ticketTracker.getTicketCount();
                }
                else if (balanceType != null && balanceType.equals(type.LoyaltyBalanceTypeId))
                {
                    count += ticketTracker.getTicketCount();
                }
            }
        }

        return count;
    }

    /**
     * Same matching as getTotalLoyaltyCount, applied to types with a positive points cost. Each
     * adds count times cost, e.g. 2 tickets at 150 points add 300.
     */
    public double getTotalLoyaltyPoints(String balanceType)
    {
        double points = 0;

        for(final TicketTracker ticketTracker : mSelectedTickets.values())
        {
            final SessionTicketType type = ticketTracker.getType();

            if (type.LoyaltyPointsCost != null && type.LoyaltyPointsCost > 0)
            {
                if (StringUtils.isEmpty(balanceType) && StringUtils.isEmpty(type.LoyaltyBalanceTypeId))
                {
                    points += ticketTracker.getTicketCount() * type.LoyaltyPointsCost;
                }
                else if (balanceType != null && balanceType.equals(type.LoyaltyBalanceTypeId))
                {
                    points += ticketTracker.getTicketCount() * type.LoyaltyPointsCost;
                }
            }
        }

        return points;
    }

    /**
     * Returns null when no PIN was stored for the barcode.
     */
    public String getVoucherPin(final String barcode)
    {
        return mBarcodeToPinMap.get(barcode);
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mSelectedTickets == null) ? 0 : mSelectedTickets.hashCode());
        return result;
    }

    /**
     * Drops every tracker but leaves stored voucher PINs in place.
     */
    public void removeAllTickets()
    {
        getModifiableTicketsMap().clear();
        notifyChange();
    }

    /**
     * Listeners are told even when no ticket matched, and the tracker stays in the map when its
     * last ticket is removed.
     */
    public void removeTicket(final OrderTicket ticket)
    {
        final Map<String, TicketTracker> selectedTickets = getModifiableTicketsMap();
        if (selectedTickets.containsKey(ticket.TicketTypeCode))
        {
            final TicketTracker tracker = selectedTickets.get(ticket.TicketTypeCode);
            // The count reflects stored tickets only when they were added as OrderTickets; a
            // count-only tracker with no stored tickets finds no match below.
            if (tracker.getTicketCount() > 0)
            {
                // Match by ticket ID so that the right ticket is removed, not simply the last one added.
                OrderTicket ticketToRomove = null;
                for (OrderTicket t : tracker.getTickets())
                {
                    if (t.Id.equals(ticket.Id))
                    {
                        ticketToRomove = t;
                        break;
                    }
                }

                if (ticketToRomove != null)
                {
                    tracker.removeTicket(ticketToRomove);

                    // Uses the matched stored ticket's barcode, so its PIN is dropped along with
                    // it.
                    clearVoucherPin(ticketToRomove.Barcode);
                }
            }
        }

        notifyChange();
    }

    /**
     * Count-only removal: lowers the count by one, never below zero, and leaves stored tickets and
     * PINs untouched. Listeners are always told.
     */
    public void removeTicket(final SessionTicketType ticketType)
    {
        final Map<String, TicketTracker> selectedTickets = getModifiableTicketsMap();
        if (selectedTickets.containsKey(ticketType.TicketTypeCode))
        {
            final TicketTracker tracker = selectedTickets.get(ticketType.TicketTypeCode);
            if (tracker.getTicketCount() > 0)
            {
                tracker.setTicketCount(tracker.getTicketCount() - 1);
            }
        }

        notifyChange();
    }

    /**
     * Stops listening to events dispatched once ticket selection changes. If the argument is not
     * an already added listener, nothing will happen.
     *
     * @param listener The previously added listener to remove.
     */
    public void removeTicketChangeListener(TicketChangeListener listener)
    {
        changeListeners.remove(listener);
    }

    public void setFromOrder(BookingRequest order)
    {
        // Clearing does not notify, so an order with no tickets changes the selection without any
        // listener call; otherwise listeners hear once per added ticket. Stored PINs are kept.
        mSelectedTickets.clear();

        for (SessionInfo session : order.Sessions)
        {
            // Builds the key passed on to TicketData: cinema "12" and session 345 give "12-345".
            // The %d conversion requires an integer SessionId.
            final String sessionKey = String.format("%s-%d", session.CinemaId, session.SessionId);
            for (OrderTicket ticket : session.Tickets)
            {
                addTicket(ticket, sessionKey);
            }
        }
    }
}
