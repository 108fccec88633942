package unnamed;

/**
 * Reply to the start of an external payment; Result is OK when the order's timeout was extended.
 */
public class TransactionTimeoutResponse extends ExtendedResult {
}
