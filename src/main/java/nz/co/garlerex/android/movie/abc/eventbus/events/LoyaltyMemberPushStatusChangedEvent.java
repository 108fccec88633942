/*
 * Bus event carrying a member whose push status changed; the member field can be reassigned.
 */
package nz.co.garlerex.android.movie.abc.eventbus.events;

import unnamed.Member;

public class LoyaltyMemberPushStatusChangedEvent {

	public LoyaltyMemberPushStatusChangedEvent(Member member) {
		this.member = member;
	}

	public Member member;
}
