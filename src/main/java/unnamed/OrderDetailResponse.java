/*
 * Extended result carrying an order, which stays null until it is assigned.
 */
package unnamed;

public class OrderDetailResponse extends ExtendedResult {

    public BookingRequest Order = null;
}
