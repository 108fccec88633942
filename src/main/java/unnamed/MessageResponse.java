/*
 * One message's id, data, recognition id and user session id.
 */
package unnamed;

public class MessageResponse {
    public Integer MessageId;

    public String MessageData;

    public Integer RecognitionId;

    public String UserSessionId;
}
