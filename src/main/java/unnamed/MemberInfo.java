/*
 * Member card string and date of birth, both null until assigned.
 */
package unnamed;

import org.joda.time.DateTime;

public class MemberInfo {

	/**
	 * @uml.property  name="memberCard"
	 */
	public String MemberCard = null;
	/**
	 * @uml.property  name="memberDateOfBirth"
	 */
	public DateTime MemberDateOfBirth = null;
}
