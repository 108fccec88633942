package nz.co.garlerex.android.movie.abc.predicates;

import nz.co.garlerex.android.movie.abc.models.TicketTracker;

import com.google.common.base.Predicate;

// matches all tickets without a ticket type code, which are therefore "special"
@Deprecated
public class SpecialTicketPredicate implements Predicate<TicketTracker> {

	@Override
	public boolean apply(TicketTracker elem) {

		// Only a null code counts; any non-null code, even an empty one, excludes the ticket.
		return elem.getType().TicketTypeCode == null;
	}
}
