/*
 * Bus event holding a concession selection's previous and new count. equals and hashCode compare
 * both counts, so two events with the same pair are equal even when they are separate objects.
 */
package nz.co.garlerex.android.movie.abc.eventbus.events;

public class ConcessionItemSelectionChangedEvent {

	private int newCount;

	private int oldCount;

	/**
	 * Takes the old count first and the new count second.
	 */
	public ConcessionItemSelectionChangedEvent(int oldCount, int newCount) {
		this.oldCount = oldCount;
		this.newCount = newCount;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		ConcessionItemSelectionChangedEvent that = (ConcessionItemSelectionChangedEvent)o;

		if (newCount != that.newCount) return false;
		if (oldCount != that.oldCount) return false;

		return true;
	}

	public int getNewCount() {
		return newCount;
	}

	public int getOldCount() {
		return oldCount;
	}

	@Override
	public int hashCode() {
		int result = oldCount;
		// For old 2 and new 3 this gives 31 * 2 + 3 = 65.
		result = 31 * result + newCount;
		return result;
	}
}
