package unnamed;

/**
 * Holds a result code and an order. Equality is Object's identity.
 */
public class SeatsOrderResponse {
    
    public ResultCode2 Result = null;
    public BookingRequest Order = null;
}
