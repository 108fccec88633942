/*
 * Where a film stands in its release: unknown, now showing or coming soon.
 */
package nz.co.garlerex.android.movie.abc.models;

public enum FilmStatus {
    UNKNOWN,
    NOW_SHOWING,
    COMING_SOON
}
