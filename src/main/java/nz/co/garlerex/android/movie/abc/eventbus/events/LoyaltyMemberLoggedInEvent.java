/*
 * Bus event carrying the member who has just logged in.
 */
package nz.co.garlerex.android.movie.abc.eventbus.events;

import unnamed.Member;

public class LoyaltyMemberLoggedInEvent {

	public LoyaltyMemberLoggedInEvent(Member member) {
		this.member = member;
	}

	public final Member member;

}
