/*
 * Bus event carrying the member whose details were updated.
 */
package nz.co.garlerex.android.movie.abc.eventbus.events;

import unnamed.Member;

public class LoyaltyMemberUpdatedEvent {
	public LoyaltyMemberUpdatedEvent(Member member) {
		this.member = member;
	}

	public final Member member;

}
