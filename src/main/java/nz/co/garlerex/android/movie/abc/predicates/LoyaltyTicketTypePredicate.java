/*
 * Filters ticket types by loyalty category using two flags: with loyaltyOk false, loyalty types
 * are rejected, and with loyaltyOnly true, only loyalty types pass.
 */
package nz.co.garlerex.android.movie.abc.predicates;

import nz.co.garlerex.android.framework.model.SessionTicketType;

import com.google.common.base.Predicate;
import unnamed.TicketCategory;

/**
 * A predicate which filters session ticket types by whether they are loyalty tickets.
 */
public class LoyaltyTicketTypePredicate implements Predicate<SessionTicketType> {

    private boolean mLoyaltyOk;
    private boolean mLoyaltyOnly;

    public LoyaltyTicketTypePredicate(boolean loyaltyOk, boolean loyaltyOnly) {
	    mLoyaltyOk = loyaltyOk;
	    mLoyaltyOnly = loyaltyOnly;
    }

    @Override
    public boolean apply(SessionTicketType ticketType) {
	    // Both flags true passes only loyalty types, both false passes only non-loyalty types, and
	    // loyaltyOk false with loyaltyOnly true rejects every type.
	    return (mLoyaltyOk || (ticketType.getTicketCategory() != TicketCategory.LOYALTY))
		    && (!mLoyaltyOnly || ticketType.getTicketCategory() == TicketCategory.LOYALTY);
    }

}
