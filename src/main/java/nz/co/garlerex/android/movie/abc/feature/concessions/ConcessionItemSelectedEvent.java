package nz.co.garlerex.android.movie.abc.feature.concessions;

/**
 * Posted when a package or alternate item has been chosen and added to the order, so the wizard
 * can move on.
 */
public class ConcessionItemSelectedEvent {
}
