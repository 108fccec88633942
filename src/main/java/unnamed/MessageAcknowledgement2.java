/*
 * Identifies a message by id and recognition id within a user session; both ids are nullable.
 */
package unnamed;

public class MessageAcknowledgement2 {
    public String UserSessionId;

    public Integer MessageId;

    public Integer RecognitionId;
}
