package unnamed;

/**
 * The passes a booking result may carry. The app reads none of its fields.
 */
public class PassCollection {
}
