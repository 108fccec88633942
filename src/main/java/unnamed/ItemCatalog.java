/*
 * Groups four arrays of BookingItem and offers views over them: a flat list that also tags each
 * item with its category, a list and a count that leave out items whose VistaID contains "renew"
 * in any letter case, and an unfiltered total count. Any of the arrays may be null and is then
 * skipped. Only getAll, and getLoyaltyRewards through it, change the items, by overwriting
 * ItemType.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ItemCatalog
{
	public BookingItem[] AdvanceBookingList;
	public BookingItem[] ConcessionList;
	public BookingItem[] DiscountList;
	public BookingItem[] TicketTypeList;

	/**
	 * Case-insensitive substring match on VistaID; a null VistaID throws NullPointerException, so
	 * every item reaching the filters needs one.
	 */
	private boolean isRenewItem(BookingItem item)
	{
		return item.VistaID.toLowerCase().contains("renew");
	}

	/**
	 * Appends in the order concessions, advance bookings, discounts, ticket types; an item held in
	 * two arrays appears twice and keeps the last category written.
	 */
	public List<BookingItem> getAll()
	{
		List<BookingItem> allItems = new ArrayList<BookingItem>();

		if (ConcessionList != null){
			for (BookingItem item : ConcessionList) {
				item.ItemType = ItemCategory.CONCESSION;
				allItems.add(item);
			}
		}

		if (AdvanceBookingList != null){
			for (BookingItem item : AdvanceBookingList) {
				item.ItemType = ItemCategory.ADVANCE_BOOKING;
				allItems.add(item);
			}
		}

		if (DiscountList != null){
			for (BookingItem item : DiscountList) {
				item.ItemType = ItemCategory.DISCOUNT;
				allItems.add(item);
			}
		}

		if (TicketTypeList != null){
			for (BookingItem item : TicketTypeList) {
				item.ItemType = ItemCategory.TICKET_TYPE;
				allItems.add(item);
			}
		}

		return allItems;
	}

	public List<BookingItem> getLoyaltyRewards() {
		getAll();
		List<BookingItem> loyaltyRewards = new ArrayList<BookingItem>();
		List<BookingItem> allNonRenewItems = getAll();

		for (BookingItem item : allNonRenewItems) {
			if (!this.isRenewItem(item)) {
				loyaltyRewards.add(item);
			}
		}

		return loyaltyRewards;
	}

	/**
	 * Sums QtyAvailable over non-renew items of all four arrays; for example, ticket types MOVIE1
	 * with 2 and RENEW01 with 3 give 2.
	 */
	public int getLoyaltyRewardsQty() {
		int qty = 0;

		if (TicketTypeList != null) {
			for(BookingItem item : TicketTypeList) {
				if (!this.isRenewItem(item)) {
					qty += item.QtyAvailable;
				}
			}
		}

		if (DiscountList != null) {
			for(BookingItem item : DiscountList) {
				if (!this.isRenewItem(item)) {
					qty += item.QtyAvailable;
				}
			}
		}

		if (ConcessionList != null) {
			for(BookingItem item : ConcessionList) {
				if (!this.isRenewItem(item)) {
					qty += item.QtyAvailable;
				}
			}
		}

		if (AdvanceBookingList != null) {
			for(BookingItem item : AdvanceBookingList) {
				if (!this.isRenewItem(item)) {
					qty += item.QtyAvailable;
				}
			}
		}

		return qty;
	}

	/**
	 * Same sum with no filter, so the example above gives 5.
	 */
	public int getTotalQty()
	{
		int qty = 0;

		if (TicketTypeList != null)
			for(BookingItem item : TicketTypeList) {
				qty += item.QtyAvailable;
			}

		if (DiscountList != null)
			for(BookingItem item : DiscountList) {
				qty += item.QtyAvailable;
			}

		if (ConcessionList != null)
			for(BookingItem item : ConcessionList) {
				qty += item.QtyAvailable;
			}

		if (AdvanceBookingList != null)
			for(BookingItem item : AdvanceBookingList) {
				qty += item.QtyAvailable;
			}

		return qty;
	}
}
