package unnamed;

/**
 * The customer's address as the server sends it. The app reads none of its fields.
 */
public class Address {
}
