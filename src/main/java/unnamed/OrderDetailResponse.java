package unnamed;

public class OrderDetailResponse extends BaseResponse {

    /**
     * Same shape as OrderResponse, and Order starts null.
     */
    public BookingRequest Order = null;
}
