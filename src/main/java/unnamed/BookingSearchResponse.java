/*
 * Search outcome: a result code, the matching bookings and an optional single match.
 */
package unnamed;

import java.util.List;

public class BookingSearchResponse {
    public ResultCode ResultCode;

    public List<BookingInfo> BookingSearchResults;

    public BookingInfo SingleBookingMatch;
}
