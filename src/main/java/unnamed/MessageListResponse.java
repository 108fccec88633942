package unnamed;

public class MessageListResponse extends BaseResponse {

    /**
     * MessageList may be null until populated.
     */
    public MessageDetail[] MessageList;

}
