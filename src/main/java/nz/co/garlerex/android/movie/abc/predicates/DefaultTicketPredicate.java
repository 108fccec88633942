/*
 * Keeps a ticket tracker unless it is a voucher-category ticket with a count of zero. Non-voucher
 * trackers pass even at zero.
 */
package nz.co.garlerex.android.movie.abc.predicates;

import nz.co.garlerex.android.movie.abc.models.TicketTracker;

import com.google.common.base.Predicate;
import unnamed.TicketCategory;

public class DefaultTicketPredicate implements Predicate<TicketTracker>
{
	@Override
	public boolean apply(final TicketTracker tracker)
	{
		return tracker.getType().getTicketCategory() != TicketCategory.VOUCHER || tracker.getTicketCount() != 0;
	}
}
