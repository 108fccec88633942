package unnamed;

import org.joda.time.DateTime;

/**
 * Represents activity associated with a member.
 * 
 * category API_Object
 * 
 */
public class ActivityRecord {
	/** The membership ID that was involved in the activity. **/
	public String MembershipId = null;
	/** The time that the event occurred in UTC **/
	public DateTime ActivityTimeUtc;
	/** The time that the event occurred in local time. **/
	public DateTime ActivityTimeLocal;
	/** The message id associated with the activity record. **/
	public int MessageId;

	/** The status of the activity. **/
	public String Status = null;
	/** The text of the activity. **/
	public String Text = null;
	/** The component that generated the event **/
	public String Source = null;
	/** The action **/
	public String Action = null;
	/** The action command arguments **/
	public String ActionArg = null;
	
	/**
	 * instanceof lets a subclass instance equal an ActivityRecord. Both DateTime fields use their
	 * own equals, not the millisecond comparison MembershipCard uses.
	 */
	@Override
	public boolean equals(Object obj) {				
	    if (this == obj)
	        return true;
	    if (obj == null)
	        return false;
	    if (!(obj instanceof ActivityRecord))
	        return false;
	    ActivityRecord other = (ActivityRecord) obj;
	    if (MembershipId == null) {
	        if (other.MembershipId != null)
	            return false;
	    } else if (!MembershipId.equals(other.MembershipId))
	        return false;
	    if (ActivityTimeUtc == null) {
	        if (other.ActivityTimeUtc != null)
	            return false;
	    } else if (!ActivityTimeUtc.equals(other.ActivityTimeUtc))
	        return false;
	    if (ActivityTimeLocal == null) {
	        if (other.ActivityTimeLocal != null)
	            return false;
	    } else if (!ActivityTimeLocal.equals(other.ActivityTimeLocal))
	        return false;
	    // MessageId is a primitive int, so it is never null and defaults to 0. A record with 0 is
	    // compared like any other value.
	    if (MessageId != other.MessageId)
	        return false;
	    if (Status == null) {
	        if (other.Status != null)
	            return false;
	    } else if (!Status.equals(other.Status))
	        return false;
	    if (Text == null) {
	        if (other.Text != null)
	            return false;
	    } else if (!Text.equals(other.Text))
	        return false;
	    if (Source == null) {
	        if (other.Source != null)
	            return false;
	    } else if (!Source.equals(other.Source))
	        return false;
	    if (Action == null) {
	        if (other.Action != null)
	            return false;
	    } else if (!Action.equals(other.Action))
	        return false;
	    if (ActionArg == null) {
	        if (other.ActionArg != null)
	            return false;
	    } else if (!ActionArg.equals(other.ActionArg))
	        return false;
	    return true;
	}
	
	@Override
	public int hashCode() {
	    final int prime = 31;
	    // MessageId is left out of the hash. This stays consistent with equals because equal
	    // records already agree on every hashed field. Records that differ only in MessageId share
	    // a hash and are told apart by equals alone.
	    int result = 1;
	    result = prime * result
	            + ((MembershipId == null) ? 0 : MembershipId.hashCode());
	    result = prime * result
	            + ((ActivityTimeUtc == null) ? 0 : ActivityTimeUtc.hashCode());
	    result = prime * result
	    		+ ((ActivityTimeLocal == null) ? 0 : ActivityTimeLocal.hashCode());
	    result = prime * result + ((Status == null) ? 0 : Status.hashCode());
	    result = prime * result + ((Text == null) ? 0 : Text.hashCode());
	    result = prime * result + ((Source == null) ? 0 : Source.hashCode());
	    result = prime * result + ((Action == null) ? 0 : Action.hashCode());
	    result = prime * result + ((ActionArg == null) ? 0 : ActionArg.hashCode());
	    return result;
	}

}
