/*
 * Named item with no fields of its own, so equality and hashing come entirely from NamedItem.
 */
package unnamed;

public class LoyaltyCinema extends NamedItem {

	public static final String Uri = "LoyaltyCinemas";
}
