/*
 * Holds a result code and the BookingRequest for a seats order.
 */
package unnamed;

public class SeatsOrderResponse {
    
    public ResultCode Result = null;
    public BookingRequest Order = null;
}
