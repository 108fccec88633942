package nz.co.garlerex.android.movie.abc.predicates;

import nz.co.garlerex.android.movie.abc.models.Booking;

import com.google.common.base.Predicate;
import unnamed.StringUtils;

// returns true if the booking is not a member-specific booking or if the booking belongs to the given member
public class MemberBookingPredicate implements Predicate<Booking> {

	private final String memberId;
	
	public MemberBookingPredicate(String memberId){

		this.memberId = memberId;
	}
	
	@Override
	public boolean apply(Booking elem) {
		
		// Bookings without a member id pass for everyone; others need an exact id match, so a null
		// memberId rejects them.
		return StringUtils.isEmpty(elem.loyaltyMemberId) ? true : elem.loyaltyMemberId.equals(memberId); 
	}

}
