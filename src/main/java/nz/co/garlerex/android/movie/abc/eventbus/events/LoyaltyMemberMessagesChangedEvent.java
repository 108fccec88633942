/*
 * Bus event carrying the changed member message array; the array itself can still be modified.
 */
package nz.co.garlerex.android.movie.abc.eventbus.events;

import unnamed.MessageDetail;

public class LoyaltyMemberMessagesChangedEvent {

	public final MessageDetail[] data;

	public LoyaltyMemberMessagesChangedEvent(MessageDetail[] data) {
		this.data = data;
	}


}
