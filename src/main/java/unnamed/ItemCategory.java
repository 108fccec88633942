/*
 * The four categories a booking item can have, used as BookingItem.ItemType.
 */
package unnamed;

public enum ItemCategory {
	TICKET_TYPE, 
	DISCOUNT, 
	CONCESSION, 
	ADVANCE_BOOKING
}
