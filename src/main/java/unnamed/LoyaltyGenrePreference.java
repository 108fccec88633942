/*
 * Named item with no fields beyond those inherited, only a resource name constant.
 */
package unnamed;

public class LoyaltyGenrePreference extends NamedItem {

	public static final String Uri = "LoyaltyGenrePreferences";
}
