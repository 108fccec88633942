package unnamed;

public class OrderResponse extends BaseResponse {

    /**
     * Null until populated, so check it before use.
     */
    public BookingRequest Order = null;
}
