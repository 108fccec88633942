/*
 * Extended result whose Order field holds the returned order, or null.
 */
package unnamed;

public class OrderResponse extends ExtendedResult {

    public BookingRequest Order = null;
}
