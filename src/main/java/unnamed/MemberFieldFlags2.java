/*
 * Holds one nullable Boolean per member field, so each flag can be true, false or unset.
 */
package unnamed;

public class MemberFieldFlags2 {

	public Boolean FirstName;
	public Boolean LastName;
	public Boolean Birthday;
	public Boolean Address;
	public Boolean Phone;
	public Boolean Email;
	public Boolean ExternalId;
	public Boolean NationalId;
}
