/*
 * Bus event holding the previous and new ticket count; it does not override equals, so two events
 * are equal only if they are the same object.
 */
package nz.co.garlerex.android.movie.abc.eventbus.events;

public class TicketSelectionChanged {

	private int oldCount, newCount;

	public TicketSelectionChanged(int oldCount, int newCount) {
		this.oldCount = oldCount;
		this.newCount = newCount;
	}

	public int getNewCount() {
		return newCount;
	}

	public int getOldCount() {
		return oldCount;
	}
}
