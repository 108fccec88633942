/*
 * Keeps ticket types that are not complimentary, not voucher-category and not third-party-member
 * tickets.
 */
package nz.co.garlerex.android.movie.abc.predicates;

import nz.co.garlerex.android.framework.model.SessionTicketType;

import com.google.common.base.Predicate;
import unnamed.TicketCategory;

public class DefaultTicketTypePredicate implements Predicate<SessionTicketType>
{
    @Override
    public boolean apply(final SessionTicketType sessionTicketType)
    {
        // The third-party flag is a nullable Boolean, and null counts as not a member ticket.
        // Checking for null first avoids unboxing a null value.
        return !sessionTicketType.IsComplimentaryTicket &&
                sessionTicketType.getTicketCategory() != TicketCategory.VOUCHER &&
                (sessionTicketType.IsThirdPartyMemberTicket == null || !sessionTicketType.IsThirdPartyMemberTicket);

    }
}
