package nz.co.garlerex.android.movie.abc.predicates;

import nz.co.garlerex.android.movie.abc.models.TicketTracker;

import com.google.common.base.Predicate;
import unnamed.TicketCategory;

/**
 * <p>Predicate that returns true if the provided {@link TicketTracker} belongs to a
 * voucher and has at least one ticket.</p>
 */
public class VoucherTicketPredicate implements Predicate<TicketTracker> {
	@Override
	public boolean apply(TicketTracker tracker) {
		// Both conditions are needed: a voucher-category tracker with a zero count does not match.
		return tracker.getType().getTicketCategory() == TicketCategory.VOUCHER && tracker.getTicketCount() > 0;
	}
}
