/*
 * Extended result that also carries the BookingRequest after an order change.
 */
package unnamed;

public class ModifyOrderResult extends ExtendedResult {
    public BookingRequest Order = null;
}
