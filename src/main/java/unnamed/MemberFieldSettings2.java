/*
 * Groups three flag sets that say which member fields are displayed, required and editable.
 */
package unnamed;

public class MemberFieldSettings2 {

	public static final String Uri = "GetMemberFieldSettings";

	public MemberFieldFlags2 DisplayFields;
	public MemberFieldFlags2 RequiredFields;
	public MemberFieldFlags2 EditFields;
}
