/*
 * Extended result carrying the array of message details.
 */
package unnamed;

public class MessageListResponse extends ExtendedResult {

    public MessageDetail[] MessageList;

}
