/*
 * Named item that carries a selection limit and its list of preferences.
 */
package unnamed;

import java.util.List;

public class PreferenceType extends NamedItem {

	public static final String Uri = "PreferenceTypes";

	public Integer MaxSelection;

	public List<ODataPreference> Preferences;
}
