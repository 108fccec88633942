/*
 * Named item that adds the ID of its preference type as a string.
 */
package unnamed;

public class ODataPreference extends NamedItem{

	public static final String Uri = "Preferences";

	public String PreferenceTypeId;
}
