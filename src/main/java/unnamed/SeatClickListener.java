/*
 * Receives the seat that was tapped on the seating map.
 */
package unnamed;

public interface SeatClickListener {
    void onSeatClicked(AreaSeat seatType);
}
