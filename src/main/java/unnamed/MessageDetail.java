package unnamed;

import org.joda.time.DateTime;

/**
 * Description of a message in the inbox 
 * 
 * category API_Object
 */
public class MessageDetail {

	/** A unique identifier assigned to the recipient. **/
	public int RecognitionId;
	/** An Id assigned to the individual message. **/
	public String MessageId;
	/**  The subject of the message **/
	public String MessageSubject;
	/**  The subject of the message in the alternate language **/
	public String MessageSubjectAlt;
	/**  Message text **/
	public String MessageText;
	/**  Message text in the alternate language **/
	public String MessageTextAlt;
	/**  Identifies an action the message is related to **/
	public String MessageAction;
	/**  Parameter used in conjunction with the MessageAction parameter **/
	public String MessageActionArg;
	/**  The date the message was created **/
	public DateTime MessageCreationDate;
	/**  The date the message was read **/
	public DateTime MessageReadDate;

	/** If TRUE, then a response is required. **/
	public boolean ResponseRequired;
	/** The data type of the expected response. **/
	public String ResponseDataType;
	/** For responses other than text. This is a list of allowed choices. **/
	public String[] ResponseOptionList;
}
