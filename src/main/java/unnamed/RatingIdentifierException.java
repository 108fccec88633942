/*
 * Checked exception carrying a message, thrown by RatingIdentifier when a required field is null.
 */
package unnamed;

public class RatingIdentifierException extends Exception {

    public RatingIdentifierException(String s) {
        super(s);
    }
}
