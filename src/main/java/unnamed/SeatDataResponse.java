/*
 * Extended result with the order, seat data strings and counts. The two seat counts default to -1
 * rather than 0.
 */
package unnamed;

public class SeatDataResponse extends ExtendedResult {

    public BookingRequest Order = null;

    public String SeatData = null;

    public String AreaSummaryData = null;

    public int AvailableSeats = -1;

    public int MaxSeatsPerRow = -1;

    public boolean SeatsNotAllocated;

    public int SeatDataLength;
}
