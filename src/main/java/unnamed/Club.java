/*
 * Named item that adds a primary language tag string to the inherited ID and names.
 */
package unnamed;

public class Club extends NamedItem {

	public static final String Uri = "Clubs";
	
	public String PrimaryLanguageTag;
}
