/*
 * Declares a holder type that can create new instances of itself.
 */
package nz.co.garlerex.android.movie.abc.adapters;

public interface ViewHolder {
    ViewHolder newInstance();
}
