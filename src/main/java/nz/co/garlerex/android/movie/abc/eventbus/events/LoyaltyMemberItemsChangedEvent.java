/*
 * Bus event carrying the member item catalog that was changed.
 */
package nz.co.garlerex.android.movie.abc.eventbus.events;

import unnamed.ItemCatalog;

public class LoyaltyMemberItemsChangedEvent {

	public final ItemCatalog data;

	public LoyaltyMemberItemsChangedEvent(ItemCatalog data) {
		this.data = data;
	}
}
