/*
 * Bus event carrying the member who has just logged out.
 */
package nz.co.garlerex.android.movie.abc.eventbus.events;

import unnamed.Member;

public class LoyaltyMemberLoggedOutEvent {

	public LoyaltyMemberLoggedOutEvent(Member member) {
		this.member = member;
	}

	public final Member member;

}
