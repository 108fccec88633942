package unnamed;

/**
 * Description of a message acknowledgement.  
 * 
 * category API_Object
 */
public class MessageAcknowledgement {
	/** A unique identifier assigned to the recipient. **/
	public int RecognitionId;
	/** The ID of the acknowledged message. **/
	public Integer MessageId;
	/** The data sent with the acknowledgement. **/
	public String MessageData;
	
}
