package nz.co.garlerex.android.movie.abc.models;

/**
 * Group type of a filter view; no page uses one.
 */
public enum GroupType {
}
