package unnamed;

/**
 * Card details a booking search may be narrowed by. The app sets none of its fields.
 */
public class CardInfo {
}
